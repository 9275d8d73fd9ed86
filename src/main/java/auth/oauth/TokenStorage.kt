package auth.oauth

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken

/**
 * Source of the current access token and the sink for refreshed or cleared ones.
 */
interface TokenStorage {
    /** Retrieve the current token */
    fun getToken(): AccessToken

    /** Save or update the given token */
    fun saveToken(token: AccessToken?)
}
