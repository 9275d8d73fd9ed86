/*
 * Outcomes of the class detail screen: Booking covers booking, waitlist and cancel steps, SyreNix
 * the spot picker, Livestream joining; ClassDetailError reports failures and ClassSummary feeds
 * the share text. bookingActionFor and livestreamActionFor build some of these from a ClassEntity.
 */
package classaction

import android.net.Uri
import classdomain.ClassEntity
import com.mindbodyonline.syrenix.ui.param.ClassConfiguration
import com.weldaza.fma.core.domain.SubscriberClientId
import spots.SpotId

/** What the class detail screen is asked to do or show after a user action. */
sealed class ClassAction {
    /**
     * bookingActionFor yields only the first four of these, and only when the integration is not
     * Fitmetrix.
     */
    sealed class Booking : ClassAction() {
        /** Book the client into the class. */
        data class BookClass(val clientId: SubscriberClientId) : Booking()

        /** Put the client on the full class's waitlist. */
        data class RequestWaitlist(val clientId: SubscriberClientId) : Booking()

        /** The class needs a pass the client has to buy first. */
        data class PurchaseRequired(val classEntity: ClassEntity) : Booking()

        /** The waitlist needs a pass the client has to buy first. */
        data class WaitlistPurchaseRequired(val classEntity: ClassEntity) : Booking()

        /**
         * Objects here carry no data, so one shared instance stands for each outcome and
         * when-branches match it by equality.
         */
        object SignInRequired : Booking()

        data class ShowSecondaryOptions(val classEntity: ClassEntity) : Booking()

        object EarlyCancel : Booking()

        object LateCancel : Booking()

        object LeaveWaitlistPrompt : Booking()

        object ClassCancelled : Booking()

        object WaitlistLeft : Booking()

        /**
         * spotId is nullable, so a confirmation can come without a spot.
         */
        data class BookingConfirmed(
            val classEntity: ClassEntity,
            val showCalendar: Boolean,
            val spotId: SpotId?,
        ) : Booking()

        data class WaitlistConfirmed(val classEntity: ClassEntity) : Booking()
    }

    /**
     * SpotNotAvailable keeps the whole Open, so the picker can reopen with the same configuration,
     * client id and class name.
     */
    sealed class SyreNix : ClassAction() {
        /** Open the spot picker for the class, for the client. */
        data class Open(
            val configuration: ClassConfiguration,
            val clientId: String,
            val className: String,
        ) : SyreNix()

        /** The class filled up while a spot was held; its waitlist is offered. */
        data class WaitlistOffered(val reservationId: String?, val message: String?) : SyreNix()

        /** The class filled up while a spot was held. */
        data class ClassFull(val reservationId: String?, val message: String?) : SyreNix()

        /** The held spot was moved to another one. */
        data class SpotChanged(val spotNumber: String) : SyreNix()

        /** The class is booked but the chosen spot could not be confirmed; picking again is offered. */
        data class SpotNotAvailable(
            val open: Open,
            val classEntity: ClassEntity,
            val showCalendar: Boolean,
        ) : SyreNix()
    }

    /**
     * livestreamActionFor picks among these: Join when the class has a stream URI and now is
     * inside the join window, NotStarted before the window opens, Unavailable without a URI or
     * after the end.
     */
    sealed class Livestream : ClassAction() {
        data class Join(val uri: Uri) : Livestream()

        object NotStarted : Livestream()

        object Unavailable : Livestream()
    }
}

/** What went wrong with a class action. */
sealed class ClassDetailError {
    /**
     * BookingFailed and CancellationFailed carry no detail, so all such failures look the same to
     * the screen.
     */
    object BookingFailed : ClassDetailError()

    object CancellationFailed : ClassDetailError()

    /** The booking can no longer be cancelled in the app; the location's number is given to call. */
    data class CancellationNotAllowed(val phoneNumber: String) : ClassDetailError()
}

/** A class as the share text gives it. */
data class ClassSummary(
    val name: String,
    val date: String,
    val time: String,
    val description: String,
    val isBooked: Boolean,
)
