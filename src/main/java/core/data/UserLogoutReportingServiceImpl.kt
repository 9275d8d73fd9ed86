/*
 * Joins saved access tokens and logout requests, each held in a state flow, into LogoutSource
 * reports. saveToken stores the current time with the token, and logout stores the reason and
 * origin. getSessionEvents emits a report only after both are set and the token's decoded metadata
 * is ready. Each report clears both state flows, so a new report needs a fresh saveToken and
 * logout.
 */
package core.data

import app.data.SessionManager
import app.jwt.JwtDecoder
import app.logout.LogoutReason
import app.mapping2.IdentityMappers
import app.model.LogoutSource
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class UserLogoutReportingServiceImpl(
    private val gson: Gson,
) : SessionManager {

    private val logoutEvent =
        MutableStateFlow<Pair<LogoutReason, LogoutSource.LogoutOrigin>?>(null)

    /**
     * Pairs the time saveToken was called with the token; that time later becomes loggedOutAt.
     */
    private val tokenIssued =
        MutableStateFlow<Pair<Instant, AccessToken>?>(null)

    /**
     * The issue time falls back to the token's authTime when the payload is null or its issuedAt
     * is missing or not a whole number. For example, "abc" gives null, so authTime is used.
     */
    private fun userTokenMetadataFlow(): Flow<UserTokenMetadata> =
        tokenIssued.filterNotNull().map { (instant: Instant, token: AccessToken) ->
            val payload = JwtDecoder.decode(token, outerGson())
            val user = IdentityMappers.toIdentityUser(payload)
            val userId = user?.userId
            val tokenIssuedAtSeconds = payload?.issuedAt?.toLongOrNull()
                ?: token.authTime
            val tokenIssuedAt = Instant.ofEpochSecond(tokenIssuedAtSeconds)

            UserTokenMetadata(
                loggedOutAt = instant,
                tokenIssuedAt = tokenIssuedAt,
                userId = userId,
            )
        }

    private fun outerGson(): Gson = gson

    override fun logout(
        logoutReason: LogoutReason,
        source: LogoutSource.LogoutOrigin,
    ) {
        logoutEvent.value = logoutReason to source
    }

    override fun saveToken(token: AccessToken) {
        tokenIssued.value = Instant.now() to token
    }

    /**
     * combine waits until all three flows have emitted at least once. Clearing tokenIssued makes
     * combine run again with issued set to null. That run returns null, and the final
     * filterNotNull drops it.
     */
    override fun getSessionEvents(): Flow<LogoutSource> =
        combine(userTokenMetadataFlow().filterNotNull(), tokenIssued, logoutEvent.filterNotNull()) { metadata, issued, (reason, source) ->
            // Metadata only counts while it belongs to the token that is still saved
            if (issued?.first !== metadata.loggedOutAt) return@combine null
            // Each token and logout reason is reported only once
            tokenIssued.value = null
            logoutEvent.value = null

            LogoutSource(
                loggedOutAt = metadata.loggedOutAt,
                tokenIssuedAt = metadata.tokenIssuedAt,
                userId = IdentityUserId.fromNullable(metadata.userId),
                authenticationLogoutReason = reason,
                logoutOrigin = source,
            )
        }.filterNotNull()

    private data class UserTokenMetadata(
        val loggedOutAt: Instant,
        val tokenIssuedAt: Instant,
        val userId: IdentityUserId?,
    )
}
