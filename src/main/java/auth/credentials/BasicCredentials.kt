/*
 * Password grant for the token endpoint.
 */
package auth.credentials

import auth.requests.AuthorizationRequest

/** The password grant: a token for [username] and [password] in [scope]. */
data class BasicCredentials(
    val username: String,
    val password: String,
    val scope: String,
) : AuthorizationRequest {
    /**
     * Rebuilt on each read; grant_type is always password and the other three fields are copied as
     * given, empty strings included.
     */
    override val fields: Map<String, String>
        get() = mapOf("grant_type" to "password", "username" to username, "password" to password, "scope" to scope)
}
