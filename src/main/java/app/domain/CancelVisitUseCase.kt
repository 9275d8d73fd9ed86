package app.domain

import app.core.StateHolder
import app.core.StateNode
import app.data.VisitRepository
import book.interactor.GetVisitCancellationState
import config.ConfigFetcher
import errors.CancelNotAllowedException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import params.VisitCancellationParam
import state.VisitCancellationState

/**
 * Cancels a booked visit of the schedule: asks the server whether it can still be cancelled (early
 * or late), then cancels it at its site (the selected site when the visit names none); emits true
 * once done.
 * A visit that is not booked, or that the server no longer lets be cancelled, fails with
 * [CancelNotAllowedException].
 */
class CancelVisitUseCase(
    private val visitRepository: VisitRepository,
    private val getVisitCancellationState: GetVisitCancellationState,
    private val getSelectedSiteId: ConfigFetcher,
) {
    operator fun invoke(visit: StateNode): Flow<Boolean> = flow {
        val visitId = (visit.state as? StateHolder.ActiveState)?.metrics?.id ?: throw CancelNotAllowedException()
        if (getVisitCancellationState(VisitCancellationParam(visitId)) == VisitCancellationState.NOT_CANCELLABLE) {
            throw CancelNotAllowedException()
        }
        val siteId = visit.site.id.takeIf { it != 0L } ?: getSelectedSiteId().value
        visitRepository.cancelVisit(siteId.toString(), visitId)
        emit(true)
    }
}
