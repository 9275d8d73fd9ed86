package app.profile.model

import app.core.StateNode
import app.profile.VisitType

/** A row of the profile's schedule: a visit of the upcoming or previous section, or an empty section. */
sealed class ProfileScheduleItem {
    data class Visit(val node: StateNode, val type: VisitType) : ProfileScheduleItem()

    data class Empty(val type: VisitType) : ProfileScheduleItem()
}
