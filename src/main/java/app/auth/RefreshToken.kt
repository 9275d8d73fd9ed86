/*
 * Wraps the repository's token refresh as a callable use case and adds no logic of its own.
 */
package app.auth

import app.data.AuthTokenRepository

/** Renews the session's access token (with its refresh token), so its claims read afresh. */
class RefreshToken(private val authTokenRepository: AuthTokenRepository) {
    suspend operator fun invoke() = authTokenRepository.refreshToken()
}
