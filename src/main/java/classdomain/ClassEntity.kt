/*
 * Plain model of a class for the detail screen, built by toClassEntity; the sealed ClassTiming,
 * Staff and BookingStatus make every case explicit for the label and action helpers.
 */
package classdomain

import android.net.Uri
import java.time.ZonedDateTime

/**
 * A class as the class detail screen shows and books it: what it is, when, who teaches it, where,
 * and where the member stands with it; its program (whose passes pay for it) where it has one.
 */
data class ClassEntity(
    val id: Long,
    val name: String,
    val description: String,
    val timing: ClassTiming,
    val staff: Staff,
    val location: Location,
    val bookingStatus: BookingStatus,
    val livestreamUri: Uri? = null,
    val programId: Long? = null,
)

/** Where a class is held: its site and location, and the phone number to call there. */
data class Location(
    val siteId: Long,
    val locationId: Long,
    val name: String,
    val phoneNumber: String,
)

/** When a class takes place; a class whose time is still to be decided is unscheduled. */
sealed class ClassTiming {
    /**
     * toClassEntity puts both times in the system default zone.
     */
    data class Scheduled(val startTime: ZonedDateTime, val endTime: ZonedDateTime) : ClassTiming()

    /**
     * Chosen when either time is missing; calendar times then become 0, the share text has no date
     * or time, and a stream counts as joinable at any time.
     */
    object Unscheduled : ClassTiming()
}

/** Who teaches a class; masked when the studio does not name them. */
sealed class Staff {
    /**
     * toClassEntity falls back to first and last name joined by a space when name is missing.
     */
    data class Assigned(val id: Long, val name: String, val isSubstitute: Boolean) : Staff()

    object Masked : Staff()
}

/** What the member can do with a class, or the booking they hold in it. */
sealed class BookingStatus {
    /**
     * bookingActionFor maps Bookable to BookClass and BookableWithPayment to PurchaseRequired.
     */
    object Bookable : BookingStatus()

    object BookableWithPayment : BookingStatus()

    /** The member's visit of the class. */
    data class Booked(val visitId: Long) : BookingStatus()

    /** The member's entry on the class's waitlist. */
    data class Waitlisted(val waitlistEntryId: Long, val position: Int) : BookingStatus()

    /**
     * bookingActionFor maps Waitlistable to RequestWaitlist and WaitlistableWithPayment to
     * WaitlistPurchaseRequired.
     */
    object Waitlistable : BookingStatus()

    object WaitlistableWithPayment : BookingStatus()

    /**
     * Full gives no booking action and shows class_full_message.
     */
    object Full : BookingStatus()

    /** Cancelled, or not open for booking. */
    object Unavailable : BookingStatus()
}
