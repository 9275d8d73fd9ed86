/*
 * A status is either a known attendance count or Unknown, so callers must handle both cases.
 */
package app.model

/** How many classes the selected client attended, as the profile header shows it. */
sealed class ClassStatus {
    data class Attended(val count: Int) : ClassStatus()

    /** The count is not known (the user has no client record at the selected site). */
    object Unknown : ClassStatus()
}
