/*
 * Turns a booked appointment from the booking service into the app's schedule item, visit and
 * cancel status. The item and the visit share one staff conversion and one date-to-text form.
 */
package mapper

import app.domain.Account
import com.mindbodyonline.domain.AppointmentTypeVisit
import com.mindbodyonline.domain.VisitCancelStatus
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.Staff
import com.weldaza.fma.model.Visit
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being shared.
 * The device's default zone is used and no offset is written, so a start at half past two in the
 * afternoon ends in "T14:30:00".
 */
private fun Date.toApiText(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(this)

/** The visit's staff member, with the fuller record of the staff service when it was found. */
private fun AppointmentTypeVisit.staffOf(staff: Account?): Staff = staff?.let { account ->
    Staff().apply {
        id = account.id
        firstName = account.firstName
        lastName = account.lastName
        name = account.displayName
        bio = account.bio
        imageUrl = account.imageUrl
    }
} ?: Staff

/** A booked appointment as the schedule item the detail screen shows. */
fun AppointmentTypeVisit.toScheduleItem(staff: Account?): ScheduleItem = ScheduleItem.Builder()
    .setId(ID.toInt())
    .setSessionType(SessionType)
    .setStaff(staffOf(staff))
    .setLocation(Location)
    .setStartDateTimeString(StartDateTime?.toApiText())
    .setEndDateTimeString(EndDateTime?.toApiText())
    .build()

/** A booked appointment as the client's visit. */
fun AppointmentTypeVisit.toVisit(staff: Account?): Visit = Visit().also { visit ->
    visit.id = ID
    // appointmentId holds the Int form of ID, while id keeps ID as given.
    visit.appointmentId = ID.toInt()
    // Null when the appointment has no session type.
    visit.name = SessionType?.name
    visit.startDateTime = StartDateTime
    visit.endDateTime = EndDateTime
    visit.staff = staffOf(staff)
    visit.location = Location
}

/** Cancelled when the service says so; else the server's answer whether (and how late) it can be cancelled. */
fun AppointmentTypeVisit.toCancelStatus(): VisitCancelStatus = when {
    // Checked first, so a cancelled visit is never offered for cancelling; a null Status does not
    // match.
    Status.equals("Cancelled", ignoreCase = true) -> VisitCancelStatus.CANCELLED
    // Checked before the late flag, so a visit that cannot be cancelled reads NON_CANCELLABLE even
    // when IsLateCancel is true; cancellable and late gives CANCELLABLE_LATE.
    !IsCancellable -> VisitCancelStatus.NON_CANCELLABLE
    IsLateCancel -> VisitCancelStatus.CANCELLABLE_LATE
    else -> VisitCancelStatus.CANCELLABLE
}
