package app.waiver

/**
 * A liability waiver signature waiting to be saved for a subscriber client, as
 * app.data.SubscriberProfileRepository takes it: the waiver signed and the signature image.
 */
data class LiabilityWaiverSignature(val waiverId: String, val signature: Signature) {
    /** The signature image as PNG bytes in Base64. */
    data class Signature(val value: String)
}
