/*
 * Holds a site's waiver and exposes two flags that PublishProfileChanges combines.
 */
package app.domain

/** A site's liability waiver: whether clients must sign it, and its text (empty when it has none). */
data class LiabilityWaiver(
    val required: Boolean,
    val hasText: Boolean,
    val text: String,
) {
    /** A waiver without text is not shown. */
    val isEnabled: Boolean
        get() = hasText

    /**
     * Reads required alone, so a waiver can be required while not enabled.
     */
    val isRequired: Boolean
        get() = required
}
