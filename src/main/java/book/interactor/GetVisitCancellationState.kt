/*
 * Fetches the cancellation preview for a visit, scoped to the selected identity user and location
 * subscriber, and maps it to a cancellation state. A null parameter, a missing user id or an
 * unmappable preview each end the call with an exception.
 */
package book.interactor

import app.data.VisitRepository
import compose.internal.InternalStateException
import app.core.AsyncPredicate
import identity.SyncClient
import config.ConfigFetcher
import mapper.VisitCancellationMapper
import params.VisitCancellationParam
import state.VisitCancellationState

/**
 * Resolves the cancellation state of a visit for the selected identity user and location.
 */
class GetVisitCancellationState(
    private val visitsRepository: VisitRepository,
    private val getSelectedIdentityUserId: SyncClient,
    private val getSelectedLocationSubscriberId: ConfigFetcher
) : AsyncPredicate<VisitCancellationParam?, VisitCancellationState> {

    override suspend fun invoke(param: VisitCancellationParam?): VisitCancellationState {
        val request = param ?: throw IllegalArgumentException()
        // A missing user id is an internal-state error rather than bad input, so it gets its own
        // exception type and message.
        val userId = getSelectedIdentityUserId.invoke() ?: throw InternalStateException("Cannot get cancellation state because no identity user id was found")
        val locationSubscriberId = getSelectedLocationSubscriberId.fetch()
        val preview = visitsRepository.getVisitCancelPreview(userId, locationSubscriberId, request.visitId)
        // A preview that the mapper cannot turn into a state throws the same
        // IllegalArgumentException as a null parameter.
        return VisitCancellationMapper.map(preview) ?: throw IllegalArgumentException()
    }
}
