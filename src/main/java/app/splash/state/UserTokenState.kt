package app.splash.state

/**
 * The signed-in user's access token at start-up.
 */
sealed class UserTokenState {
    /** No user is signed in. */
    object NotAuthenticated : UserTokenState()

    /** The user's token is current (or was just refreshed). */
    object Valid : UserTokenState()

    /** The token could not be refreshed; the user was signed out. */
    object Expired : UserTokenState()
}
