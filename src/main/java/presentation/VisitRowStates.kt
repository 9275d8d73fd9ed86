/*
 * Holds the texts and states that the schedule rows of upcoming and past visits display, already
 * formatted as strings. Only SpotIconState builds text itself, from the context's resources. The
 * rest are plain values, compared field by field as data classes, so a row whose fields are
 * unchanged equals its previous state.
 */
package presentation

import actions.ActionButtonState
import android.content.Context
import app.core.StateNode
import app.profile.model.RatingState
import com.weldaza.namastefitness.R

/**
 * An upcoming visit's row: when it is (day, date, zone, time range and its spoken form, start,
 * duration), who teaches it (and whether it is the class's own instructor), its reserved spot, where
 * it is booked, and its two actions.
 */
data class UpcomingVisitState(
    val dayOfWeek: String,
    val date: String,
    val timeZone: String,
    val timeZoneLabel: String,
    val timeRange: String,
    val timeRangeDescription: String,
    val startTime: String,
    val staffName: String,
    val isInstructorAssigned: Boolean,
    val duration: String,
    val spotIcon: SpotIconState?,
    val bookingLocation: String,
    val primaryAction: ActionButtonState,
    val secondaryAction: ActionButtonState,
)

/**
 * A past visit's row: when it was, who taught it, its reserved spot, the user's rating, its action
 * and its metrics link; [visitId], [className], [startDate] and [location] open its metrics.
 */
data class PreviousVisitItemState(
    val visitId: Long,
    val className: String,
    val dayOfWeek: String,
    val date: String,
    val startDate: String,
    val timeZone: String,
    val timeZoneLabel: String,
    val timeRange: String,
    val timeRangeDescription: String,
    val startTime: String,
    val staffName: String,
    val duration: String,
    val spotIcon: SpotIconState?,
    val rating: RatingState,
    val primaryAction: ActionButtonState,
    val viewMetrics: ViewMetricsState?,
    val location: StateNode.Location?,
)

/** A reserved spot: its icon (if any) and its label. */
data class SpotIconState(val imageUrl: String?) {
    /**
     * Returns the same reserved-spot string for every spot; imageUrl plays no part in the label.
     */
    fun label(context: Context): String = context.getString(R.string.profile_schedule_spot_reserved)
}

/** Whether a past visit's recorded metrics can be opened. */
data class ViewMetricsState(val isViewMetricsEnabled: Boolean)
