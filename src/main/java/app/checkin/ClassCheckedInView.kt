/*
 * Immutable record of whether a visit at a site is checked in.
 */
package app.checkin

data class ClassCheckedInView(
    val siteId: String,
    val visitId: Long,
    val checkedIn: Boolean
)
