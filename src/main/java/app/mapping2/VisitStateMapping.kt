package app.mapping2

import app.api.model.Visit
import app.core.StateHolder
import app.core.StateNode
import com.mindbodyonline.domain.ProgramType

/**
 * A visit of the user visits endpoint as a state node: its site, and a booked class (program type
 * Class) as the active state with the visit's id, flagged when a substitute teaches it; any other
 * visit is inactive; its program type, its location (site and location ids) and its visit id as its reference.
 */
fun Visit.toStateNode(): StateNode = StateNode(
    site = StateNode.Site(location?.siteId ?: 0L),
    state = if (programTypeValue == "Class") {
        StateHolder.ActiveState(
            StateHolder.Metrics(
                id = siteVisitId ?: 0L,
                hasRestrictedWarning = classVisitDetails?.hasSubstituteStaff == true,
            )
        )
    } else {
        StateHolder.InactiveState
    },
    programType = ProgramType.fromString(programTypeValue),
    location = StateNode.Location(location?.siteId ?: 0L, location?.locationId ?: 0L),
    reference = siteVisitId?.toString().orEmpty(),
)
