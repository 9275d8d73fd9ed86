package com.mindbodyonline.android.auth.okhttp.data.remote.result

/**
 * The token endpoint's reply (connect/token), with the field names of the OAuth JSON.
 */
data class OAuthAccessToken(
    val access_token: String,
    val expires_in: Long,
    val refresh_token: String?,
    val scope: String?,
    val token_type: String,
)
