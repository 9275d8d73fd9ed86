/*
 * Models the schedule list's rows: a visit wrapping its node, or an empty section, each tagged
 * with its section.
 */
package app.profile.model

import app.core.StateNode
import app.profile.VisitType

/** A row of the profile's schedule: a visit of the upcoming or previous section, or an empty section. */
sealed class ProfileScheduleItem {
    /** The section the row is in. */
    abstract val type: VisitType

    /**
     * A visit; while its cancel runs its primary action shows progress, while its livestream link
     * is built its secondary action does.
     */
    data class Visit(val node: StateNode, override val type: VisitType) : ProfileScheduleItem() {
        /**
         * Declared in the body, so equals, hashCode and copy ignore both flags, and a copy starts
         * with them false.
         */
        var isPrimaryLoading: Boolean = false
            private set

        var isSecondaryLoading: Boolean = false
            private set

        /**
         * Only these setters change the flags.
         */
        fun setCancelling(isCancelling: Boolean) {
            isPrimaryLoading = isCancelling
        }

        fun setLoading(isLoading: Boolean) {
            isSecondaryLoading = isLoading
        }
    }

    data class Empty(override val type: VisitType) : ProfileScheduleItem()
}
