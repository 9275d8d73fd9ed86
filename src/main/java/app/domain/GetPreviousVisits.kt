/*
 * Streams a user's visit nodes: the builder turns the optional params into a repository request,
 * and each repository emission is mapped to its visit list.
 */
package app.domain

import app.core.StateNode
import app.core.UseCase
import app.data.VisitRepository
import app.profile.visits.VisitsRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class GetPreviousVisits(
  private val getPreviousVisitsRequestBuilder: VisitsRequestBuilder,
  private val userVisitsRepository: VisitRepository,
) : UseCase<VisitsRequest, List<StateNode>> {

  override fun invoke(params: VisitsRequest?): Flow<List<StateNode>> {
    return flow {
      val request = getPreviousVisitsRequestBuilder.build(params)
      // When the builder yields no request, a single empty list is emitted and the repository is
      // never queried.
      if (request == null) {
        emit(emptyList())
      } else {
        emitAll(
          userVisitsRepository.getUserVisits(request)
            .map { visits ->
              visits.getVisits()
            }
        )
      }
    }
  }
}
