package auth.requests

/** The refresh_token grant: a new token for the [refreshToken] of an outdated one. */
data class RefreshTokenRequest(
    val refreshToken: String,
    val scope: String,
) : AuthorizationRequest {
    override val fields: Map<String, String>
        get() = mapOf("grant_type" to "refresh_token", "refresh_token" to refreshToken, "scope" to scope)
}
