package requiredinfo

/** What a client needs before booking: the site's required profile fields, and the signed liability waiver. */
data class RequiredInfoStatus(
    val hasRequiredFields: Boolean,
    val hasSignedLiabilityWaiver: Boolean,
)
