/*
 * Maps between AccessToken and another token type T in both directions.
 */
package auth.oauth

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken

interface TokenConverter<T> {
    fun fromAccessToken(token: AccessToken): T

    fun toAccessToken(input: T): AccessToken
}
