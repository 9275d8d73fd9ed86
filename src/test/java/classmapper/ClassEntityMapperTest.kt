/*
 * Builds ClassData objects with a chosen booked count and capacity and maps them with
 * toClassEntity for site 5001. It checks the resulting BookingStatus, and the defaults for a class
 * with no staff or times. The cases show the order the mapper decides in: cancellation, enrolment
 * and waitlist entries come first, then the room left, then whether a payment is needed.
 */
package classmapper

import classdomain.BookingStatus
import classdomain.ClassTiming
import classdomain.Staff
import com.weldaza.fma.model.ClassData
import com.weldaza.fma.model.Visit
import com.weldaza.fma.model.WaitlistEntry
import org.junit.Assert.assertEquals
import org.junit.Test

/** The member's state in a class, as the class detail screen's buttons rest on it, from a GetClasses class. */
class ClassEntityMapperTest {
    /**
     * Capacity defaults to 10, so booked 3 leaves room and booked 10 fills the class. setUp sets
     * further flags after these defaults.
     */
    private fun classData(booked: Int, capacity: Int = 10, setUp: ClassData.() -> Unit = {}) = ClassData().apply {
        id = 3100
        isAvailable = true
        webBooked = booked
        webCapacity = capacity
        setUp()
    }

    @Test
    fun bookingStatusFollowsTheMembersStateThenTheRoomLeft() {
        // 3 of 10 booked gives Bookable. 10 of 10 gives Full, or Waitlistable when the class has a
        // waitlist.
        assertEquals(BookingStatus.Bookable, toClassEntity(classData(3), 5001).bookingStatus)
        assertEquals(BookingStatus.Full, toClassEntity(classData(10), 5001).bookingStatus)
        assertEquals(BookingStatus.Waitlistable, toClassEntity(classData(10) { isWaitlistAvailable = true }, 5001).bookingStatus)
        // Cancellation wins over room left: 3 of 10 booked, yet Unavailable.
        assertEquals(BookingStatus.Unavailable, toClassEntity(classData(3) { isCanceled = true }, 5001).bookingStatus)
        // Without a pass that pays for it, booking or waitlisting takes a payment first.
        assertEquals(BookingStatus.BookableWithPayment, toClassEntity(classData(3) { isPaymentRequired = true }, 5001).bookingStatus)
        assertEquals(BookingStatus.WaitlistableWithPayment, toClassEntity(classData(10) { isWaitlistAvailable = true; isPaymentRequired = true }, 5001).bookingStatus)
        // An enrolment in a full class reads as Booked, carrying its visit's id 9100 rather than
        // Full.
        val booked = classData(10) { isEnrolled = true; visits = listOf(Visit().apply { id = 9100 }) }
        assertEquals(BookingStatus.Booked(9100), toClassEntity(booked, 5001).bookingStatus)
        // A waitlist entry tells the member's place even though the class reads as full.
        val waitlisted = classData(10) { isWaitlistAvailable = true; waitlistEntry = WaitlistEntry().apply { id = 7100; position = 3 } }
        assertEquals(BookingStatus.Waitlisted(7100, 3), toClassEntity(waitlisted, 5001).bookingStatus)
    }

    @Test
    fun aClassWithoutStaffOrTimesIsMaskedAndUnscheduled() {
        // With no staff and no start or end times set, the entity gets Staff.Masked and
        // ClassTiming.Unscheduled, while the site id passed in lands on its location.
        val entity = toClassEntity(classData(0), 5001)
        assertEquals(Staff.Masked, entity.staff)
        assertEquals(ClassTiming.Unscheduled, entity.timing)
        assertEquals(5001L, entity.location.siteId)
    }
}
