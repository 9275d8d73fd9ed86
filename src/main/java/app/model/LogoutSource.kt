/*
 * Holds one logout's facts for toLogoutEvent, which turns the two instants into a token age in
 * seconds and reports the origin by its text.
 */
package app.model

import app.logout.LogoutReason
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import java.time.Instant

/** A finished logout as it is reported: when, whose token, why and from where. */
data class LogoutSource(
    val loggedOutAt: Instant,
    val tokenIssuedAt: Instant,
    val userId: IdentityUserId?,
    val authenticationLogoutReason: LogoutReason,
    val logoutOrigin: LogoutOrigin,
) {
    /** Where a logout came from. */
    sealed class LogoutOrigin {
        /** A request to this URL was refused for the session. */
        data class RequestUrl(val url: String?) : LogoutOrigin()

        /** The app ended the session on its own. */
        object Automatic : LogoutOrigin()

        /**
         * Any other origin, described in free text.
         */
        data class Other(val description: String) : LogoutOrigin()
    }
}
