/*
 * Builds AppointmentMetrics field by field from nullable reply fields, each with its own fallback.
 * A present waitlist entry becomes an active status scheduled by its toSchedule mapping, and the
 * two when blocks choose the livestream option and the cancellability.
 */
package app.mapping3

import app.api.model.ClassVisitDetails
import app.mapping2.toSchedule
import domain.AppointmentMetrics
import domain.CancellabilityStatus
import domain.LivestreamOption
import domain.WaitlistStatus

/**
 * Maps a class visit to booking details. A missing classId or classInstanceId throws
 * IllegalStateException; other missing counts and ratings fall back to zero or false.
 */
fun ClassVisitDetails.toBookingDetails(): AppointmentMetrics {
    // Null booleans count as false. Cancellability is matched on exact text, so a null or unknown
    // value such as "latecancellable" gives EarlyCancellable.
    return AppointmentMetrics(
        classId = classId ?: throw IllegalStateException(),
        classInstanceId = classInstanceId ?: throw IllegalStateException(),
        hasSubstituteStaff = this.hasSubstituteStaff == true,
        signedIn = this.signedIn == true,
        totalReviews = totalReviews ?: 0,
        averageReviewRating = averageReviewRating ?: 0.0f,
        waitlistStatus = waitlisting?.let { waitList ->
            WaitlistStatus.StatusActive(waitList.toSchedule())
        } ?: WaitlistStatus.None,
        livestreamOption = when {
            // Order matters: in-person wins over both livestream flags, and with no flag set the
            // visit is also treated as in-person.
            hasInPerson -> LivestreamOption.InPerson
            // A livestream without a meeting link still maps, carrying an empty link.
            hasLorrenorLivestream -> LivestreamOption.HostedLivestream(livestreamMeetingLink ?: "")
            // With both livestream flags set the hosted option wins, so OtherLivestream needs
            // hasOtherLivestream alone.
            hasOtherLivestream -> LivestreamOption.OtherLivestream(livestreamMeetingLink ?: "")
            else -> LivestreamOption.InPerson
        },
        cancellabilityStatus = when (cancellabilityStatus) {
            "LateCancellable" -> CancellabilityStatus.LateCancellable
            "NotCancellable" -> CancellabilityStatus.NotCancellable
            else -> CancellabilityStatus.EarlyCancellable
        },
    )
}
