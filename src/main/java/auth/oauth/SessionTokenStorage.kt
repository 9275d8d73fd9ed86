/*
 * Reads the token from the shared AuthSession but saves through the MBAuthWrapper it was given.
 */
package auth.oauth

import app.auth.session.AuthSession
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.mindbodyonline.data.services.MBAuthWrapper

/** The signed-in member's token as the session ([MBAuthWrapper]) keeps it; saving one signs the member in. */
class SessionTokenStorage(private val session: MBAuthWrapper) : TokenStorage {
    /**
     * Throws IllegalStateException when AuthSession holds no token, so call it only while someone
     * is signed in.
     */
    override fun getToken(): AccessToken =
        AuthSession.tokens.value ?: throw IllegalStateException("No one is signed in")

    override fun saveToken(token: AccessToken?) = session.storeToken(token)
}
