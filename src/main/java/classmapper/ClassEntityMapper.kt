/*
 * Maps raw ClassData into a ClassEntity, putting defaults where values are missing: ids become 0,
 * texts empty strings, a missing location site falls back to the siteId argument, and missing
 * staff becomes Masked. programId stays null when the class has no program, and a staff name built
 * from parts drops a missing part, so Ana with no last name gives Ana.
 */
package classmapper

import classdomain.BookingStatus
import classdomain.ClassEntity
import classdomain.ClassTiming
import classdomain.Location
import classdomain.Staff
import com.weldaza.fma.model.ClassData
import java.time.ZoneId
import java.util.Date

/**
 * A class as the SOAP class service sends it (GetClasses), for the class detail screen. The
 * member's state comes first: their waitlist entry, then their visit (enrolled); then whether the
 * class is cancelled or closed, and whether web spots remain (else its waitlist, when it has one),
 * with a payment first where the member holds no pass that pays for the class.
 */
fun toClassEntity(classData: ClassData, siteId: Long): ClassEntity = ClassEntity(
    id = classData.id?.toLong() ?: 0L,
    name = classData.classDescription?.name.orEmpty(),
    description = classData.classDescription?.description.orEmpty(),
    timing = timingOf(classData.startDateTime, classData.endDateTime),
    staff = classData.staff?.let { staff ->
        Staff.Assigned(staff.id, staff.name ?: listOfNotNull(staff.firstName, staff.lastName).joinToString(" "), classData.substitute)
    } ?: Staff.Masked,
    location = Location(
        siteId = classData.location?.siteId?.toLong() ?: siteId,
        locationId = classData.location?.id?.toLong() ?: 0L,
        name = classData.location?.name.orEmpty(),
        phoneNumber = classData.location?.phone.orEmpty(),
    ),
    bookingStatus = bookingStatusOf(classData),
    programId = classData.classDescription?.program?.id?.toLong(),
)

/**
 * Both ends are needed; if either is null the class is Unscheduled. Times are placed in the
 * device's default zone at mapping time.
 */
private fun timingOf(start: Date?, end: Date?): ClassTiming =
    if (start != null && end != null) {
        ClassTiming.Scheduled(
            start.toInstant().atZone(ZoneId.systemDefault()),
            end.toInstant().atZone(ZoneId.systemDefault()),
        )
    } else {
        ClassTiming.Unscheduled
    }

private fun bookingStatusOf(classData: ClassData): BookingStatus {
    // A waitlist entry wins over every class state, so a member on the list reads as Waitlisted
    // even when the state is RESERVED.
    classData.waitlistEntry?.let { return BookingStatus.Waitlisted(it.id, it.position) }
    // An exhaustive when over the enum with no else, so a new ClassState value fails to compile
    // until it is mapped here.
    return when (classData.classState) {
        // Visit id of the first visit, or 0 when the class is reserved but no visit came with it.
        ClassData.ClassState.RESERVED -> BookingStatus.Booked(classData.visits?.firstOrNull()?.id ?: 0L)
        ClassData.ClassState.AVAILABLE ->
            if (classData.isPaymentRequired) BookingStatus.BookableWithPayment else BookingStatus.Bookable
        ClassData.ClassState.HAS_WAITLIST ->
            if (classData.isPaymentRequired) BookingStatus.WaitlistableWithPayment else BookingStatus.Waitlistable
        ClassData.ClassState.FULL -> BookingStatus.Full
        ClassData.ClassState.NOT_AVAILABLE, ClassData.ClassState.CANCELED -> BookingStatus.Unavailable
    }
}
