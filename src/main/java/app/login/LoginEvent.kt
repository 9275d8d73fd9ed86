/*
 * Events a sign-in screen reacts to while a browser sign-in runs, from the returned code to
 * success, cancellation or failure.
 */
package app.login

/** The steps of a browser sign-in as the sign-in screen sees them. */
sealed class LoginEvent {
    /** The browser came back with an authorization code. */
    object AuthResponseReceived : LoginEvent()

    /** The code was exchanged and the member's token stored. */
    object LoggedIn : LoginEvent()

    /** The member closed the browser sign-in. */
    object Cancelled : LoginEvent()

    /**
     * Carries the error that ended the sign-in.
     */
    data class Failed(val error: Throwable) : LoginEvent()
}
