package app.mapping2

import com.mindbodyonline.domain.RefreshTokenModel

/**
 * Convert a [RefreshTokenModel] instance to a Map<String, String> required for refresh token to work.
 */
fun RefreshTokenModel.toTokenRequestMap(): Map<String, String> =
    mapOf(
        "scope" to this.scope,
        "grant_type" to this.grant_type,
        "refresh_token" to this.refresh_token,
    )
