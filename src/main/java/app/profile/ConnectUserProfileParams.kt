package app.profile

/**
 * A read of the signed-in user's Connect profile; [forceRefresh] asks the server again instead of
 * the stored copy.
 */
data class ConnectUserProfileParams(val forceRefresh: Boolean)
