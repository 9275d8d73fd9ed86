/*
 * Defines the session contract that network and sign-out code call. The defaulted members
 * delegate: storeUserProfile to setUser, getCurrentToken to currentToken, and setToken to
 * updateToken. clearData clears the session before it empties the device tables. The authenticator
 * reads the token again on each challenge, so the retry carries a renewed token.
 */
package com.mindbodyonline.data.services

import app.dao.executeUpdateDelete
import app.logout.LogoutReason
import app.profile.ConnectUserProfile
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken as AccessToken2
import com.mindbodyonline.domain.Token
import com.weldaza.fma.core.data.cache.BmaDatabase
import di.ServiceLocator
import okhttp3.Authenticator
import tokens.AccessToken

/**
 * Access to the signed-in user's session.
 */
interface MBAuthWrapper {
    /**
     * The signed-in user's access token, or [default] when no one is signed in.
     */
    fun getAccessToken(default: String): String

    /** Keeps the token of a sign-in and tells the login callback. */
    fun storeToken(newToken: AccessToken2?)

    /** Replaces the session's token (a renewal, or null to drop it). */
    fun updateToken(newToken: AccessToken2?)

    /** Drops the token and the user. */
    fun clearSession()

    /** Signs the user out; [requestUrl] is the request that the server refused, if any. */
    fun logout(logoutReason: LogoutReason, requestUrl: String?)

    /** The signed-in user's token; null when no one is signed in. */
    fun currentToken(): Token?

    fun setUser(user: ConnectUserProfile?)

    /** Keeps the signed-in user's profile in the session. */
    fun storeUserProfile(profile: ConnectUserProfile) = setUser(profile)

    /**
     * Returns the same token as currentToken, typed as the shared token interface.
     */
    fun getCurrentToken(): AccessToken? = currentToken()

    /**
     * An alias of updateToken.
     */
    fun setToken(newToken: AccessToken2?) = updateToken(newToken)

    /** Drops the token and the user, and the user's sites, business links and check-in ids kept on the device. */
    suspend fun clearData() {
        // The session is cleared first, so the token and the user are already gone even if a table
        // delete then fails.
        clearSession()
        // The database is taken from the service locator, so it must be registered before this
        // runs.
        val database = ServiceLocator.get(BmaDatabase::class.java)
        // Each table is emptied by a DELETE with no WHERE clause, one table after another in the
        // listed order.
        listOf("user_site", "user_business_link", "client_assignable_id").forEach { executeUpdateDelete(database, "DELETE FROM $it") }
    }

    /**
     * Answers an authentication challenge of the server by sending the request again with the
     * session's current token, once: a request that already carried that token, or a challenge
     * with no one signed in, is given up.
     */
    fun getAuthenticator(): Authenticator = Authenticator { _, response ->
        val bearer = currentToken()?.let { "Bearer ${it.accessToken}" }
        // Returning null tells OkHttp to stop and hand the 401 to the caller. Comparing with the
        // header that was sent keeps a token the server already refused from being retried again
        // and again.
        if (bearer == null || response.request.header("Authorization") == bearer) {
            null
        } else {
            // Copies the refused request with only the Authorization header replaced.
            response.request.newBuilder().header("Authorization", bearer).build()
        }
    }
}
