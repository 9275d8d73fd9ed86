/*
 * Serializable, mutable class model whose nullable fields are filled field by field. classState
 * derives one display state from the flags and counts, checking them in a fixed order.
 */
package com.weldaza.fma.model

import java.io.Serializable
import java.util.Date

/** One class occurrence with its booking counts and the client's state in it. */
class ClassData : Serializable {
    enum class ClassState { AVAILABLE, RESERVED, HAS_WAITLIST, FULL, NOT_AVAILABLE, CANCELED }

    var id: Int? = null
    var classScheduleId: Int? = null
    var semesterId: Int? = null
    var startDateTime: Date? = null
    var endDateTime: Date? = null
    var classDescription: ClassDescription? = null
    var staff: Staff? = null
    var location: Location? = null
    var resource: Resource? = null
    var clients: List<Client>? = null
    var visits: List<Visit>? = null
    var messages: List<String>? = null
    var waitlistEntry: WaitlistEntry? = null
    var maxCapacity: Int? = null
    var webCapacity: Int? = null
    var totalBooked: Int? = null
    var webBooked: Int? = null
    var totalBookedWaitlist: Int? = null
    var substitute: Boolean = false
    var hideCancel: Boolean = false
    var active: Boolean = false
    var action: String? = null
    /**
     * JvmName keeps the "is" prefix on the Java setter, giving setIsWaitlistAvailable. The same
     * applies to the other flags below.
     */
    @set:JvmName("setIsWaitlistAvailable")
    var isWaitlistAvailable: Boolean = false
    @set:JvmName("setIsEnrolled")
    var isEnrolled: Boolean = false
    @set:JvmName("setIsCanceled")
    var isCanceled: Boolean = false
    @set:JvmName("setIsAvailable")
    var isAvailable: Boolean = false
    /** The client holds no pass that pays for the class: booking it takes a purchase. */
    @set:JvmName("setIsPaymentRequired")
    var isPaymentRequired: Boolean = false

    /** Cancelled first, then the client's own booking, then whether the class takes bookings and has room. */
    val classState: ClassState
        get() = when {
            isCanceled -> ClassState.CANCELED
            isEnrolled -> ClassState.RESERVED
            // A class that is cancelled or already booked never reaches the capacity check, even
            // when full.
            !isAvailable -> ClassState.NOT_AVAILABLE
            (webBooked ?: 0) >= (webCapacity ?: 0) ->
                if (isWaitlistAvailable) ClassState.HAS_WAITLIST else ClassState.FULL
            else -> ClassState.AVAILABLE
        }
}
