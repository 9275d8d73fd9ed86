/*
 * Converts the network-layer OAuthAccessToken into the domain AccessToken by copying its five
 * fields one to one, with no checks or defaults.
 */
package app.auth.mapping

import com.mindbodyonline.android.auth.okhttp.data.remote.result.OAuthAccessToken
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken

fun OAuthAccessToken.toAccessToken(): AccessToken {
    return AccessToken(
        access_token = this.access_token,
        expires_in = this.expires_in,
        refresh_token = this.refresh_token,
        scope = this.scope,
        token_type = this.token_type
    )
}
