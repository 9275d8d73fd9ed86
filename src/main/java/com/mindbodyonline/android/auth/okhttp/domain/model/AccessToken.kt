/*
 * Stamps the issue time when the object is built, and copy keeps that time unless a new one is
 * passed. needsRefresh compares now plus the buffer against the issue time plus the lifetime.
 * Example: with authTime 1000 and expires_in 3600, needsRefresh(60) becomes true from second 4540.
 */
package com.mindbodyonline.android.auth.okhttp.domain.model

import java.time.Instant
import java.util.concurrent.TimeUnit

/**
 * An OAuth token as the app keeps it: the token endpoint's fields, plus [authTime], the moment
 * (epoch seconds) it was issued, from which its expiry is counted.
 */
data class AccessToken(
    val access_token: String,
    val expires_in: Long,
    val refresh_token: String?,
    val scope: String?,
    val token_type: String,
    val authTime: Long = Instant.now().epochSecond,
) {
    /**
     * A camel-case view of refresh_token.
     */
    val refreshToken: String?
        get() = refresh_token

    /**
     * True once the token has expired, or will within [buffer] (in [unit]).
     */
    fun needsRefresh(buffer: Long = 0, unit: TimeUnit = TimeUnit.SECONDS): Boolean =
        Instant.now().epochSecond + unit.toSeconds(buffer) >= authTime + expires_in
}
