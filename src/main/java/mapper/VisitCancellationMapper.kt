/*
 * Turns the server's cancel preview into one of three cancellation states.
 */
package mapper

import com.mindbodyonline.domain.apiModels.VisitCancelModel
import state.VisitCancellationState

/**
 * The state of a visit's cancellation from the server's preview; null when the preview lacks
 * either answer.
 */
object VisitCancellationMapper {
    /**
     * Not being cancellable takes precedence over being late. Cancellable false with late true
     * gives NOT_CANCELLABLE, true and true gives LATE_CANCELLABLE, and true and false gives
     * EARLY_CANCELLABLE.
     */
    fun map(preview: VisitCancelModel): VisitCancellationState? {
        val cancellable = preview.isCancellable ?: return null
        val late = preview.isLateCancel ?: return null
        return when {
            !cancellable -> VisitCancellationState.NOT_CANCELLABLE
            late -> VisitCancellationState.LATE_CANCELLABLE
            else -> VisitCancellationState.EARLY_CANCELLABLE
        }
    }
}
