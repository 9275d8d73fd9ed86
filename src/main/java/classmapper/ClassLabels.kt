/*
 * Pure functions that turn a ClassEntity's booking status and timing, together with sign-in,
 * integration and spot-picker flags, into the detail screen's booking action, message, button
 * labels, live-stream action and share summary. Where nothing should show, the label functions
 * return R.string.empty_message rather than null.
 */
package classmapper

import androidx.annotation.StringRes
import classaction.ClassAction
import classaction.ClassSummary
import classdomain.BookingStatus
import classdomain.ClassEntity
import classdomain.ClassTiming
import classsettings.Integration
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.namastefitness.R
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** How long before its start a live stream can be joined. */
private const val LIVESTREAM_JOIN_MINUTES = 15L

/**
 * The booking that the primary button makes for the client: none where the studio books its
 * classes on its Fitmetrix page, or where the class takes no booking.
 */
fun bookingActionFor(classEntity: ClassEntity, integration: Integration, clientId: SubscriberClientId): ClassAction? =
    if (integration is Integration.Fitmetrix) {
        // Fitmetrix wins over every booking status: the primary button books nothing.
        null
    } else {
        // Only the four open states give an action; Booked, Waitlisted, Full and Unavailable give
        // null.
        when (classEntity.bookingStatus) {
            BookingStatus.Bookable -> ClassAction.Booking.BookClass(clientId)
            BookingStatus.BookableWithPayment -> ClassAction.Booking.PurchaseRequired(classEntity)
            BookingStatus.Waitlistable -> ClassAction.Booking.RequestWaitlist(clientId)
            BookingStatus.WaitlistableWithPayment -> ClassAction.Booking.WaitlistPurchaseRequired(classEntity)
            else -> null
        }
    }

/**
 * The message shown in place of the booking options, or the empty message: a full class without
 * a waitlist, or a closed one, says so. A class the member holds shows its options (cancel, leave
 * the waitlist), and signed out the options lead to sign-in, so neither gives a message.
 */
@StringRes
@Suppress("UNUSED_PARAMETER")
fun bookingMessageRes(classEntity: ClassEntity, isLoggedIn: Boolean): Int = when (classEntity.bookingStatus) {
    // Full and Unavailable are the only statuses with a message; the isLoggedIn argument is not
    // read.
    BookingStatus.Full -> R.string.class_full_message
    BookingStatus.Unavailable -> R.string.class_unavailable_message
    else -> R.string.empty_message
}

/**
 * The primary button: join for a booked live stream, book (your spot, with pick-a-spot) or join
 * the waitlist; signed out, booking leads to sign-in first.
 */
@StringRes
fun primaryButtonLabelRes(classEntity: ClassEntity, isLoggedIn: Boolean, isSyreNix: Boolean): Int =
    when (classEntity.bookingStatus) {
        is BookingStatus.Booked ->
            if (isLoggedIn && classEntity.livestreamUri != null) R.string.action_join_live_stream else R.string.empty_message
        // Book-your-spot needs both sign-in and the spot picker; a signed-out user with the picker
        // still sees action_book.
        BookingStatus.Bookable, BookingStatus.BookableWithPayment ->
            if (isLoggedIn && isSyreNix) R.string.action_book_your_spot else R.string.action_book
        // The waitlist label shows whether or not anyone is signed in.
        BookingStatus.Waitlistable, BookingStatus.WaitlistableWithPayment -> R.string.class_waitlist_button
        else -> R.string.empty_message
    }

/**
 * The secondary button of a signed-in member: cancel a booking, leave a waitlist, or, with
 * pick-a-spot, book without a spot (not for a selected family member, who books through the
 * primary button only).
 */
@StringRes
fun secondaryButtonLabelRes(
    classEntity: ClassEntity,
    isLoggedIn: Boolean,
    isSyreNix: Boolean,
    isRelatedUserSelected: Boolean,
): Int = if (!isLoggedIn) {
    // Signed out, there is never a secondary button.
    R.string.empty_message
} else {
    when (classEntity.bookingStatus) {
        is BookingStatus.Booked -> R.string.cancel_booking
        is BookingStatus.Waitlisted -> R.string.leave_waitlist
        // Book-without-spot appears only with the picker while the member acts for themselves;
        // with a family member selected the button is empty.
        BookingStatus.Bookable, BookingStatus.BookableWithPayment ->
            if (isSyreNix && !isRelatedUserSelected) R.string.action_book_without_spot else R.string.empty_message
        else -> R.string.empty_message
    }
}

/** Whether the live stream of a class can be joined now: from shortly before its start to its end. */
fun livestreamActionFor(classEntity: ClassEntity, now: ZonedDateTime = ZonedDateTime.now()): ClassAction.Livestream {
    // Without a stream URI the class is Unavailable whatever its time.
    val uri = classEntity.livestreamUri ?: return ClassAction.Livestream.Unavailable
    return when (val timing = classEntity.timing) {
        // With no times to check, an unscheduled class can always be joined.
        ClassTiming.Unscheduled -> ClassAction.Livestream.Join(uri)
        is ClassTiming.Scheduled -> when {
            // The window opens 15 minutes before the start: for an 18:00 start, 17:44 gives
            // NotStarted while 17:45 exactly gives Join, since isBefore is strict; comparisons are
            // by instant, so zones do not matter.
            now.isBefore(timing.startTime.minusMinutes(LIVESTREAM_JOIN_MINUTES)) -> ClassAction.Livestream.NotStarted
            // isAfter is strict too, so the end moment itself still gives Join and a moment later
            // gives Unavailable.
            now.isAfter(timing.endTime) -> ClassAction.Livestream.Unavailable
            else -> ClassAction.Livestream.Join(uri)
        }
    }
}

/** The class as the share text gives it; an unscheduled class has no date or time. */
fun classSummaryOf(classEntity: ClassEntity): ClassSummary {
    // Only a scheduled class has times; otherwise date and time are empty strings.
    val timing = classEntity.timing as? ClassTiming.Scheduled
    return ClassSummary(
        name = classEntity.name,
        date = timing?.startTime?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)).orEmpty(),
        time = timing?.let {
            // Both times use the default locale's short style in their own zone and are joined by
            // " - ", e.g. 6:00 PM - 7:00 PM in a US English locale.
            it.startTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)) + " - " +
                    it.endTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
        }.orEmpty(),
        description = classEntity.description,
        isBooked = classEntity.bookingStatus is BookingStatus.Booked,
    )
}
