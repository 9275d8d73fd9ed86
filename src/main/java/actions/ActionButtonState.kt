/*
 * Models the one button a schedule row shows. Every state carries its own label, so a row can
 * render any state the same way.
 */
package actions

import domain.CancellabilityStatus

/** A schedule row's action button: what a click on it does, and its [label]. */
sealed class ActionButtonState {
    /**
     * The text shown on the button.
     */
    abstract val label: String

    /** Cancels the visit (or leaves its waitlist); [status] is the cancellation window it is in. */
    data class Cancel(val status: CancellabilityStatus, override val label: String) : ActionButtonState()

    /** Rates a past visit not yet rated. */
    data class Rate(override val label: String) : ActionButtonState()

    /** Changes the rating of a past visit. */
    data class Review(override val label: String) : ActionButtonState()

    /** Joins the visit's livestream at [url]. */
    data class JoinLivestream(val url: String, override val label: String) : ActionButtonState()

    /** No button. */
    object NoAction : ActionButtonState() {
        /**
         * Empty, because there is no button to label.
         */
        override val label: String = ""
    }
}
