/*
 * Streams the total count of previous visits: it builds a fixed request and maps each repository
 * emission to its total count.
 */
package app.domain

import app.core.UseCase
import app.data.VisitRepository
import app.profile.VisitType
import app.profile.visits.VisitsRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class GetVisitsCount(
  private val getVisitsCountRequestBuilder: VisitsRequestBuilder,
  private val visitsRepository: VisitRepository,
) : UseCase<Unit, Int> {

  override fun invoke(params: Unit?): Flow<Int> {
    return flow {
      // Params are ignored, and the request is always for studio 1. It overrides the cache and
      // waits for no household, favorite or walk-in visits.
      val request = getVisitsCountRequestBuilder.build(
        VisitsRequest(
          studioId = 1,
          shouldWaitForHouseholdVisits = false,
          shouldWaitForFavoriteVisits = false,
          shouldWaitForWalkInVisits = false,
          shouldOverrideCache = true,
          visitType = VisitType.PREVIOUS
        )
      )
      // If the builder yields no request, a single 0 is emitted instead of an empty flow.
      if (request == null) {
        emit(0)
      } else {
        // emitAll forwards each count for as long as the repository flow keeps emitting.
        emitAll(
          visitsRepository.getUserVisits(request)
            .map { visits ->
              visits.getTotalCount()
            }
        )
      }
    }
  }
}
