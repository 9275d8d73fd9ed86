/*
 * Turns a schedule node into the profile's visit rows. toCardState builds an upcoming row and
 * toScheduleItem a past one, while isUpcoming places a node before or after now by its end, or by
 * its start when endTime is 0. Both builders make one RowTimes per node for every date and time
 * text. They read the active state's metrics for cancellability, warnings, reservations and
 * recorded metrics, and fall back to defaults when the state is not active. A start of 0 leaves
 * every time text empty instead of showing the epoch.
 */
package app.profile.form

import actions.ActionButtonState
import android.content.Context
import app.core.StateHolder
import app.core.StateNode
import app.profile.model.ProfileScheduleItem
import app.profile.model.RatingState
import com.weldaza.namastefitness.R
import domain.CancellabilityStatus
import format.currentZone
import java.time.Duration
import java.time.Instant
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.util.Locale
import presentation.ActionState
import presentation.EmptyVisitItemState
import presentation.PreviousVisitItemState
import presentation.SpotIconState
import presentation.UpcomingVisitState
import presentation.ViewMetricsState

/** Whether the visit is still to come: it ends (or, with no known end, starts) after now. */
fun StateNode.isUpcoming(now: Long = System.currentTimeMillis()): Boolean =
    (if (endTime != 0L) endTime else startTime) > now

/** The upcoming section's row when it has no visit: a link to book one. */
fun ProfileScheduleItem.Empty.toEmptyVisitItemState(context: Context): EmptyVisitItemState =
    EmptyVisitItemState(
        context.getString(R.string.profile_schedule_upcoming_empty_header),
        context.getString(R.string.profile_schedule_upcoming_empty_subheader),
        ActionState.LinkAction(context.getString(R.string.profile_schedule_upcoming_empty_button_action_label)),
    )

/**
 * An upcoming visit's row, in the device's time zone. A booked visit is cancelled in its
 * cancellation window, a place on a waitlist is left; the instructor counts as assigned unless
 * a substitute teaches.
 */
fun StateNode.toCardState(context: Context): UpcomingVisitState {
    // One RowTimes per row, so every text comes from the same two instants.
    val times = RowTimes(this, context)
    // Any other state has no metrics, so cancellability falls back to EarlyCancellable and
    // isInstructorAssigned comes out true.
    val active = state as? StateHolder.ActiveState
    // A node with a waitlistId holds a waitlist place, so its cancel button leaves the waitlist;
    // with none it cancels the booking.
    val cancelLabel = if (waitlistId == null) R.string.cancel_booking else R.string.leave_waitlist
    return UpcomingVisitState(
        dayOfWeek = times.dayOfWeek,
        date = times.date,
        timeZone = times.timeZone,
        timeZoneLabel = times.timeZoneLabel,
        timeRange = times.timeRange,
        timeRangeDescription = times.timeRangeDescription,
        startTime = times.startTime,
        staffName = staffName,
        isInstructorAssigned = active?.metrics?.hasRestrictedWarning != true,
        duration = times.duration,
        spotIcon = spotIcon,
        bookingLocation = locationName,
        primaryAction = ActionButtonState.Cancel(active?.metrics?.cancellabilityStatus ?: CancellabilityStatus.EarlyCancellable, context.getString(cancelLabel)),
        secondaryAction = ActionButtonState.NoAction,
    )
}

/**
 * A past visit's row: one not rated yet offers a rating, a rated one a change of it, and one where
 * ratings do not apply neither; its metrics open when the studio recorded some.
 */
fun StateNode.toScheduleItem(context: Context): PreviousVisitItemState {
    val times = RowTimes(this, context)
    // Null unless the state is active, and then viewMetrics is null; otherwise its flag is true
    // only when an appointment exists and reports metrics.
    val metrics = (state as? StateHolder.ActiveState)?.metrics
    // A reference that is not a number, an empty one included, gives visitId 0.
    return PreviousVisitItemState(
        visitId = reference.toLongOrNull() ?: 0L,
        className = name,
        dayOfWeek = times.dayOfWeek,
        date = times.date,
        startDate = times.startDate,
        timeZone = times.timeZone,
        timeZoneLabel = times.timeZoneLabel,
        timeRange = times.timeRange,
        timeRangeDescription = times.timeRangeDescription,
        startTime = times.startTime,
        staffName = staffName,
        duration = times.duration,
        spotIcon = spotIcon,
        rating = rating,
        primaryAction = when (rating) {
            is RatingState.NoReview -> ActionButtonState.Rate(context.getString(R.string.profile_schedule_rate))
            is RatingState.Reviewed -> ActionButtonState.Review(context.getString(R.string.profile_schedule_review))
            is RatingState.NotApplicable -> ActionButtonState.NoAction
        },
        viewMetrics = metrics?.let { ViewMetricsState(it.appointment?.hasMetrics == true) },
        location = location,
    )
}

/** A confirmed spot reservation of a booked class. */
private val StateNode.spotIcon: SpotIconState?
    get() = (state as? StateHolder.ActiveState)?.metrics?.reservation?.let { SpotIconState(imageUrl = null) }

/** The texts of a visit's time; all empty while its start is unknown. */
private class RowTimes(node: StateNode, context: Context) {
    /**
     * A start of 0 means unknown and leaves start null, which empties every text below.
     */
    private val start: ZonedDateTime? = node.startTime.takeIf { it != 0L }?.let { at(it) }
    /**
     * The end is read only when the start is known. It must be declared after start because its
     * initializer reads start, and the texts below come later for the same reason.
     */
    private val end: ZonedDateTime? = node.endTime.takeIf { it != 0L && start != null }?.let { at(it) }

    val dayOfWeek = start?.dayOfWeek?.getDisplayName(TextStyle.FULL, Locale.getDefault()).orEmpty()
    /**
     * Abbreviated month and day in the default locale, for example "Mar 5" in English.
     */
    val date = start?.format(DateTimeFormatter.ofPattern("MMM d", Locale.getDefault())).orEmpty()
    /**
     * Medium localized style, which unlike date carries the year in English.
     */
    val startDate = start?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)).orEmpty()
    val startTime = start?.let { time(it) }.orEmpty()
    val timeZone = start?.format(DateTimeFormatter.ofPattern("z", Locale.getDefault())).orEmpty()
    val timeZoneLabel = start?.format(DateTimeFormatter.ofPattern("zzzz", Locale.getDefault())).orEmpty()
    val timeRange = range(context, R.string.profile_schedule_time_range)
    val timeRangeDescription = range(context, R.string.profile_schedule_time_range_description)
    /**
     * Whole minutes between start and end, truncated: 9:00 to 10:15 gives 75, and 9:00 to 9:59:59
     * gives 59.
     */
    val duration = if (start != null && end != null) {
        context.getString(R.string.profile_schedule_duration, Duration.between(start, end).toMinutes().toInt())
    } else {
        ""
    }

    /**
     * Both ends are needed, so a start with no end gives an empty range instead of a lone time.
     */
    private fun range(context: Context, format: Int): String =
        if (start != null && end != null) context.getString(format, time(start), time(end)) else ""

    /**
     * Epoch milliseconds placed in the zone that currentZone() returns at the moment of the call.
     */
    private fun at(epochMillis: Long) = Instant.ofEpochMilli(epochMillis).atZone(currentZone())

    /**
     * Short localized time, so the default locale decides between the 12-hour and the 24-hour
     * clock.
     */
    private fun time(dateTime: ZonedDateTime) = dateTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
}
