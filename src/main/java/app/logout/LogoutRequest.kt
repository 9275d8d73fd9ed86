package app.logout

import app.model.LogoutSource

/**
 * A request to end the session: why, where it came from, and what to run once the member is
 * signed out.
 */
data class LogoutRequest(
    val reason: LogoutReason? = null,
    val logoutOrigin: LogoutSource.LogoutOrigin? = null,
    val onLogout: (() -> Unit)? = null,
)
