package app.splash.state

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/**
 * How the app's start-up (splash) ended: ready to show the app, or why it cannot go on.
 */
sealed class SplashState {
    /**
     * Start-up finished; [primaryUserId] and [subscriberClientId] are null for a signed-out user.
     */
    data class Ready(
        val primaryUserId: IdentityUserId?,
        val subscriberClientId: Int?,
    ) : SplashState()

    /** A step failed with [error]; running again retries that step. */
    data class Error(val error: Throwable) : SplashState()

    /** The owner has no locations. */
    object NoLocations : SplashState()

    /** Several locations and none chosen yet: the user picks one. */
    object NoSelectedLocation : SplashState()

    /** The server does not accept this app (check user). */
    object InvalidUser : SplashState()

    /** A newer app version is available; the user may go on with this one. */
    object VersionDeprecated : SplashState()

    /** This app version is no longer served. */
    object VersionObsolete : SplashState()

    /** The user's session was rejected or ended; the user must sign in again. */
    object Unauthorized : SplashState()
}
