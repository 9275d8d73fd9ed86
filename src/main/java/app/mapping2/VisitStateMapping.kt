/*
 * Builds a state node from a user visit reply and reads optional fields with fallbacks, so gaps
 * become 0, empty text or null rather than errors. Class visits become active, with metrics from
 * their class visit details, and other program types become inactive. Start and end times are
 * parsed by epochMillis against the location's zone.
 */
package app.mapping2

import app.api.model.Visit
import app.core.StateHolder
import app.core.StateNode
import app.mapping3.toBookingDetails
import com.mindbodyonline.domain.ProgramType
import domain.CancellabilityStatus
import java.time.DateTimeException
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId

/**
 * A visit of the user visits endpoint as a state node: its site, and a class (program type Class,
 * booked or waited for) as the active state with its class instance's id, flagged when a substitute
 * teaches it, in the cancellation window that its class visit details give, with the waitlist entry
 * of a place on its waitlist; a booked appointment or enrollment is inactive; its program type, its location (site and location ids) and its visit id as its reference;
 * its name, start and end (in the location's time zone when the reply gives one, else the device's),
 * its staff member's name and its location's name.
 */
fun Visit.toStateNode(): StateNode = StateNode(
    site = StateNode.Site(location?.siteId ?: 0L),
    state = if (programTypeValue == "Class") {
        // toBookingDetails throws IllegalStateException when the details lack a class id or class
        // instance id; absent details leave this null.
        val bookingDetails = classVisitDetails?.toBookingDetails()
        // The id falls back from the class instance id to the visit id and then to 0, so no
        // details and visit 77 give 77. Cancellability defaults to EarlyCancellable.
        StateHolder.ActiveState(
            StateHolder.Metrics(
                id = classVisitDetails?.classInstanceId ?: siteVisitId ?: 0L,
                hasRestrictedWarning = bookingDetails?.hasSubstituteStaff == true,
                cancellabilityStatus = bookingDetails?.cancellabilityStatus ?: CancellabilityStatus.EarlyCancellable,
            )
        )
    } else {
        // A booked appointment or enrollment, known by its visit id (the reference).
        StateHolder.InactiveState
    },
    programType = ProgramType.fromString(programTypeValue),
    location = StateNode.Location(location?.siteId ?: 0L, location?.locationId ?: 0L),
    reference = siteVisitId?.toString().orEmpty(),
    name = name.orEmpty(),
    startTime = epochMillis(startTimeValue, location?.timeZoneId),
    endTime = epochMillis(endTimeValue, location?.timeZoneId),
    staffName = listOfNotNull(staff?.firstName, staff?.lastName).joinToString(" "),
    locationName = location?.locationName.orEmpty(),
    waitlistId = classVisitDetails?.waitlisting?.id,
)

/**
 * An ISO date-time of the reply as epoch milliseconds: with an offset as given, without one in
 * [zoneId] (the device's zone when absent or unknown); 0 when missing or unreadable.
 */
private fun epochMillis(dateTime: String?, zoneId: String?): Long {
    if (dateTime.isNullOrBlank()) return 0L
    return try {
        OffsetDateTime.parse(dateTime).toInstant().toEpochMilli()
    } catch (e: DateTimeException) {
        try {
            // An unknown zone id throws inside runCatching, so the device zone is used instead of
            // failing.
            val zone = zoneId?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneId.systemDefault()
            LocalDateTime.parse(dateTime).atZone(zone).toInstant().toEpochMilli()
        } catch (e: DateTimeException) {
            // Text in neither ISO form, with or without an offset, ends here as 0.
            0L
        }
    }
}
