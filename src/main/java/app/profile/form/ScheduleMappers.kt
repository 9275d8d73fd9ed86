/*
 * Derives the display texts of a schedule entry, a StateNode, and builds the upcoming and past
 * visit rows of the profile from them. Each label branches on the entry's time: Timed has start
 * and end, Dated only a calendar date, and most labels give empty text for Dated. toScheduleItem
 * and toCardState call the same label helpers, so changing one label changes both rows. Only an
 * active entry has an appointment, and with it a contact, metrics and status.
 */
package app.profile.form

import android.content.Context

import com.weldaza.namastefitness.R

import app.format.DateFormatConfig
import app.format.DateFormatter
import app.format.DurationFormatter
import app.format.TimeZoneFormatter
import app.mapping.formatDateTime
import app.metrics.performance.AppointmentWithMetrics
import app.profile.state.ActionButtonState
import app.profile.state.ActionState
import app.profile.state.EmptyVisitItemState
import app.profile.state.PreviousVisitItemState
import app.profile.state.ProfileScheduleItem
import app.profile.state.RatingState
import app.profile.state.SpotIconState
import app.profile.state.UpcomingVisitState
import app.state.Enrollment
import app.state.InstructorState
import app.state.ScheduleTime
import app.state.StateHolder
import app.state.StateNode
import app.state.Status2

import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.util.Locale

/**
 * An unassigned instructor yields an empty label rather than a placeholder text.
 */
fun StateNode.instructorLabel(context: Context): String {
    // Copying the property to a local lets the when smart-cast it to each InstructorState subtype.
    val instructor = instructor
    // Assigned and substitute instructors use the same resource and name, so the text does not
    // tell them apart.
    return when (instructor) {
        is InstructorState.Assigned -> context.getString(
            R.string.profile_schedule_visit_instructor,
            instructor.staff.fullName()
        )

        is InstructorState.Substitute -> context.getString(
            R.string.profile_schedule_visit_instructor,
            instructor.staff.fullName()
        )

        is InstructorState.Unassigned -> ""
    }
}
/**
 * Metrics exist only for an active appointment. An inactive state yields null.
 */
val StateNode.bookingLocation: AppointmentWithMetrics?
    get() = when (val state = state) {
        is StateHolder.ActiveState -> state.appointment.metrics

        is StateHolder.InactiveState -> null
    }
/**
 * Compares against the device clock on every read, so the same entry can move from upcoming to
 * past while it is shown.
 */
val StateNode.isUpcoming: Boolean
    get() = when (val time = time) {
        is ScheduleTime.Timed -> {
            // A timed visit stays upcoming until it ends, so one already in progress still counts
            // as upcoming.
            time.end.isAfter(ZonedDateTime.now())
        }

        is ScheduleTime.Dated -> {
            // A dated visit on today's date is not upcoming, because isAfter is strict and only
            // later dates pass.
            time.date.isAfter(LocalDate.now())
        }
    }
/**
 * Both kinds use the short month-day format, and orEmpty turns any null from the formatter into an
 * empty label.
 */
val StateNode.dateLabel: String
    get() = when (val time = time) {
        is ScheduleTime.Timed -> {
            // Timed visits take their date from the start time, in the start's own zone.
            DateFormatter.formatZonedDate(
                time.start,
                DateFormatConfig.MonthDayShort
            )
        }

        is ScheduleTime.Dated -> {
            // A Dated entry is formatted as a plain local date, with no zone involved.
            DateFormatter.formatLocalDate(
                time.date,
                DateFormatConfig.MonthDayShort
            )
        }
    }.orEmpty()
/**
 * Only timed visits have a duration, wrapped in parentheses, for example "(45 min)". Dated visits
 * give an empty string.
 */
fun StateNode.durationLabel(isDurationDescription: Boolean = false): String =
    when (val time = time) {
        is ScheduleTime.Timed -> {
            "(${DurationFormatter.formatDuration(time.start, time.end, isDurationDescription = isDurationDescription)})"
        }

        is ScheduleTime.Dated -> {
            // A Dated entry gives null here, and orEmpty makes it empty text, so a dated row shows
            // no empty parentheses.
            null
        }
    }.orEmpty()

/**
 * A dated visit has no time range and yields an empty string.
 */
fun StateNode.timeRangeLabel(): String {
    return when (val time = time) {
        is ScheduleTime.Timed -> {
            DurationFormatter.formatTimeRange(time.start, time.end)
        }

        is ScheduleTime.Dated -> {
            ""
        }
    }
}
/**
 * A dated visit has no start time, so it shows the "time TBD" text instead.
 */
fun StateNode.startTimeLabel(context: Context): String =
    when (val time = time) {
        is ScheduleTime.Timed -> {
            // The zone is left out because both row builders also pass timeZoneLabel separately.
            DateFormatter.formatTime(time.start, showTimeZone = false)
        }

        is ScheduleTime.Dated -> {
            context.getString(R.string.enrollment_time_tbd)
        }
    }.orEmpty()
/**
 * Uses the registration's display time zone, not the zone carried by time.start, for the
 * abbreviation.
 */
val StateNode.timeZoneLabel: String
    get() = when (val time = time) {
        is ScheduleTime.Timed -> {
            // The short zone name is resolved at the start instant, so the daylight-saving or
            // standard abbreviation matches that moment.
            TimeZoneFormatter.shortName(time.start.toInstant(), registration.displayTimeZone.id)
        }

        is ScheduleTime.Dated -> {
            null
        }
    }.orEmpty()
/**
 * The weekday is taken from time.start in its own zone and named in full in the default locale, so
 * a Monday start gives Monday for an English locale.
 */
val StateNode.dayOfWeekLabel: String
    get() = when (val time = time) {
        is ScheduleTime.Timed -> {
            time.start.dayOfWeek.getDisplayName(
                TextStyle.FULL,
                Locale.getDefault()
            )
        }

        is ScheduleTime.Dated -> {
            null
        }
    }.orEmpty()
/**
 * The empty state always links to a single action, with no visit data.
 */
fun ProfileScheduleItem.Upcoming.upcomingEmptyState(context: Context): EmptyVisitItemState {
    return EmptyVisitItemState(
        header = context.getString(R.string.profile_schedule_upcoming_empty_header),
        subheader = context.getString(R.string.profile_schedule_upcoming_empty_subheader),
        actionState = ActionState.LinkAction(
            label = context.getString(R.string.profile_schedule_upcoming_empty_button_action_label),
        )
    )
}
/**
 * Builds a past visit's row. The rating state picks the button, and the duration is built twice:
 * short, and as a description through isDurationDescription.
 */
fun StateNode.toScheduleItem(context: Context): PreviousVisitItemState {
    // The rating state alone decides which action button a past visit shows. None hides the
    // button.
    val button = when (ratingState) {
        is RatingState.None -> ActionButtonState.Hidden
        is RatingState.Ready -> ActionButtonState.Book(context)
        is RatingState.Pending -> ActionButtonState.Reschedule(context)
    }
    // dateTimeLabel comes from formatDateTime on the whole time value, apart from the separate
    // date and time labels.
    return PreviousVisitItemState(
        dateLabel = dateLabel,
        startTimeLabel = startTimeLabel(context),
        timeZoneLabel = timeZoneLabel,
        dayOfWeekLabel = dayOfWeekLabel,
        durationLabel = durationLabel(),
        durationDescriptionLabel = durationLabel(true),
        title = title,
        instructorLabel = instructorLabel(context),
        registration = registration.name,
        contact = instructorContact,
        actionButton = button,
        ratingState = ratingState,
        timeRangeLabel = timeRangeLabel(),
        dateTimeLabel = formatDateTime(time),
        appointmentInstructorAlias = registration.instructorAlias,
        bookingLocation = bookingLocation
    )
}

/**
 * Both row builders use this, so a row shows no contact unless the entry is active and its
 * appointment has one.
 */
val StateNode.instructorContact: SpotIconState?
    get() {
        // The contact is only available on an active appointment. An inactive state, or an
        // appointment without a contact, gives null.
        return (state as? StateHolder.ActiveState)?.appointment?.contact?.let {
            SpotIconState(
                imageUrl = it.imageUrl,
                firstName = it.firstName,
                contactAlias = it.alias,
            )
        }
    }
/**
 * Builds an upcoming visit's card. Only an active entry supplies a status, rating and
 * confirmation, and an inactive one takes Unknown, no rating and not confirmed.
 */
fun StateNode.toCardState(context: Context): UpcomingVisitState {
    // Casting once here lets the lines below treat an inactive entry as having no appointment.
    val activeState = state as? StateHolder.ActiveState
    val metrics = activeState?.appointment
    // An inactive state has no appointment, so its status falls back to Unknown.
    val status = metrics?.status ?: Status2.Unknown
    // Any status other than Rated, including Unknown when there is no active appointment, counts
    // as rating 0.
    val starRating = (status as? Status2.Rated)?.rating?.value ?: 0

    // Shown as "#N" only for a positive value
    val userRatingState = if (starRating > 0) {
        // The format is locale-aware, so the digits follow the default locale. A rating of 3 gives
        // "#3".
        String.format(Locale.getDefault(), "#%1\$d", starRating)
    } else {
        ""
    }

    // The enrollment method is read but not used further
    val enrollment = (activeState?.appointment?.enrollment as? Enrollment.Enrolled)?.method

    // Determine which contact descriptor to use based on state
    val contactDescriptor = when (val currentState = state) {
        is StateHolder.ActiveState -> currentState.appointment.contactDescriptor
        is StateHolder.InactiveState -> currentState.draft.contactDescriptor
    }

    // The review button is built for both kinds of entry, with contactDescriptor taken from the
    // appointment or from the draft.
    val actionButton = ActionButtonState.Review(
        contactDescriptor = contactDescriptor,
        context = context
    )
    // The rate button stays hidden for every status
    val visibility = if (status == Status2.Unknown) {
        ActionButtonState.Hidden
    } else {
        ActionButtonState.Hidden
    }

    // Get confirmation state from the appointment
    val isConfirmed = (state as? StateHolder.ActiveState)?.appointment?.isConfirmed ?: false

    // timeZoneId is the registration's display zone id, the same zone that timeZoneLabel names.
    return UpcomingVisitState(
        dateLabel = dateLabel,
        startTimeLabel = startTimeLabel(context),
        timeZoneLabel = timeZoneLabel,
        dayOfWeekLabel = dayOfWeekLabel,
        durationLabel = durationLabel(),
        durationDescriptionLabel = durationLabel(true),
        rating = userRatingState,
        title = title,
        instructorLabel = instructorLabel(context),
        unlimitedVisits = isConfirmed,
        timeZoneId = registration.displayTimeZone.id,
        contactState = instructorContact,
        actionButton = actionButton,
        rateButton = visibility,
    )
}
