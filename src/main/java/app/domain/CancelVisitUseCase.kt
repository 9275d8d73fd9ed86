/*
 * Cancels one visit inside a cold flow, so nothing is sent to the server until the flow is
 * collected. The steps run in a fixed order. First the site is resolved, then a waitlist place is
 * left if the visit holds one. Otherwise the reference becomes a visit id, and the visit is either
 * handed to the appointment cancellation or checked and cancelled as a class.
 */
package app.domain

import app.core.StateNode
import app.data.VisitRepository
import app.model.ClassRepository
import app.request.CancelAppointmentRequest
import book.interactor.GetVisitCancellationState
import com.mindbodyonline.domain.ProgramType
import config.ConfigFetcher
import errors.CancelNotAllowedException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import params.VisitCancellationParam
import state.VisitCancellationState

/**
 * Cancels a visit of the schedule at its site (the selected site when the visit names none); emits
 * true once done. A place on a waitlist is left (ClassRepository.removeFromWaitlist); a booked
 * appointment is cancelled through [CancelAppointment]; a booked class is first checked with the
 * server (can it still be cancelled, early or late) and then cancelled.
 * A visit is cancelled by its visit id (its reference); one without any, or a class that the server
 * no longer lets be cancelled, fails with [CancelNotAllowedException].
 */
class CancelVisitUseCase(
    private val visitRepository: VisitRepository,
    private val getVisitCancellationState: GetVisitCancellationState,
    private val getSelectedSiteId: ConfigFetcher,
    private val classRepository: ClassRepository,
    private val cancelAppointment: CancelAppointment,
) {
    operator fun invoke(visit: StateNode): Flow<Boolean> = flow {
        // A site id of 0 counts as none, so a visit whose site is 0 is cancelled at the selected
        // site's id instead.
        val siteId = visit.site.id.takeIf { it != 0L } ?: getSelectedSiteId().value
        visit.waitlistId?.let {
            // check throws IllegalStateException when the removal returns false, so the flow fails
            // rather than emitting true.
            check(classRepository.removeFromWaitlist(it, siteId.toString())) { "Waitlist entry $it was not removed" }
            emit(true)
            return@flow
        }
        // A reference such as "abc" gives null here, so the cancel fails before any server call is
        // made.
        val visitId = visit.reference.toLongOrNull() ?: throw CancelNotAllowedException()
        if (visit.programType == ProgramType.APPOINTMENT) {
            // Whatever the appointment flow emits is passed through unchanged; no true of its own
            // is added afterwards.
            emitAll(cancelAppointment(CancelAppointmentRequest(visitId)))
            return@flow
        }
        // Only NOT_CANCELLABLE stops the cancel; every other state returned here goes on to the
        // cancel call.
        if (getVisitCancellationState(VisitCancellationParam(visitId)) == VisitCancellationState.NOT_CANCELLABLE) {
            throw CancelNotAllowedException()
        }
        visitRepository.cancelVisit(siteId.toString(), visitId)
        emit(true)
    }
}
