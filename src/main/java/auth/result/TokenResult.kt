/*
 * Result of one token request as a value: Success carries the token, Failure the exception.
 */
package auth.result

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken

/** The outcome of one token request. */
sealed class TokenResult {
    data class Success(val token: AccessToken) : TokenResult()

    data class Failure(val exception: Exception) : TokenResult()
}
