/*
 * Holds tests on resource responses; unauthorizedPredicate, OAuthTokenParam's default, matches
 * only HTTP 401.
 */
package auth.oauth

import okhttp3.Response

val unauthorizedPredicate: (Response) -> Boolean = { response -> response.code == 401 }

private val invalidCredentialsPredicate: (Response) -> Boolean = { response ->
    response.body?.source()?.peek()?.readString(Charsets.UTF_8)?.contains("InvalidCredentials") ?: false
}
