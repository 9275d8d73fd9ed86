package app.dto

/**
 * A page of the user's visits as the visits endpoint returns it: code is how many visits matched
 * the call (before its limit), visits the ones sent.
 */
data class SiteSetting<T>(
    val code: Int,
    val visits: List<T>,
)
