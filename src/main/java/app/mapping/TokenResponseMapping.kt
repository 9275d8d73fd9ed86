/*
 * Converts an AppAuth token reply into the app's AccessToken.
 */
package app.mapping

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import net.openid.appauth.TokenResponse

/**
 * A token endpoint's reply as the app keeps its tokens. AppAuth gives the expiry as a moment (epoch
 * milliseconds), so the lifetime is counted from now; a reply without one gives 0 (already due).
 */
fun TokenResponse.asDomain(): AccessToken {
    // An expiry 90,500 ms from now gives 90, since the division truncates; an expiry already past
    // gives a negative count.
    val expiresInSeconds = accessTokenExpirationTime?.let { (it - System.currentTimeMillis()) / 1000 } ?: 0L
    // A missing access token or token type becomes empty text; refresh token and scope stay null.
    return AccessToken(
        access_token = accessToken.orEmpty(),
        expires_in = expiresInSeconds,
        refresh_token = refreshToken,
        scope = scope,
        token_type = tokenType.orEmpty(),
    )
}
