package domain

/** A member's booking details for one class visit. */
data class AppointmentMetrics(
    val classId: Long,
    val classInstanceId: Long,
    val hasSubstituteStaff: Boolean,
    val signedIn: Boolean,
    val totalReviews: Int,
    val averageReviewRating: Float,
    val waitlistStatus: WaitlistStatus,
    val livestreamOption: LivestreamOption,
    val cancellabilityStatus: CancellabilityStatus,
)
