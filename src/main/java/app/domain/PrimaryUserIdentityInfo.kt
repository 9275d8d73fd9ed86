package app.domain

import app.data.AuthTokenRepository
import app.jwt.JwtDecoder
import app.mapping2.IdentityMappers
import com.google.gson.Gson
import identity.UserIdentityInfo

/**
 * The signed-in user as the stored access token names them.
 */
class PrimaryUserIdentityInfo(
    private val authTokenRepository: AuthTokenRepository,
    private val gson: Gson,
) {
    /**
     * Null when no one is signed in or the token names no user.
     */
    operator fun invoke(): UserIdentityInfo.User? =
        authTokenRepository.getAccessToken()?.let { IdentityMappers.toIdentityUser(JwtDecoder.decode(it, gson)) }
}
