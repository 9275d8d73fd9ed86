/*
 * Exposes the signed-in profile; each read of userProfile fetches AuthSession.user anew, so it
 * follows sign-in and sign-out.
 */
package session

import app.auth.session.AuthSession
import app.profile.ConnectUserProfile

/**
 * The session of the app's client (the signed-in user or an anonymous visitor): the signed-in
 * user's profile as the sign-in session keeps it; null for a visitor.
 */
class ClientSession {
    val userProfile: ConnectUserProfile?
        get() = AuthSession.user
}
