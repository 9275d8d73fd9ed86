package app.domain

/**
 * A location of the studio's owner as the location list keeps it: its site id, name and place,
 * the two numbers the gym list gives (its site and location ids, under their setting names), and
 * whether user profiles are fetched for it.
 */
data class GlobalSettingsEntry(
    val siteId: Long,
    val name: String,
    val country: String,
    val city: String,
    val state: String,
    val activeBookedPassesOnly: Long,
    val showExpiredMemberships: Long,
    val shouldFetchUserProfiles: Boolean,
)
