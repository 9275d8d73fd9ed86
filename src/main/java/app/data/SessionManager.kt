/*
 * A logout takes a reason and an origin, while session events arrive as a Flow of LogoutSource
 * values.
 */
package app.data

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import kotlinx.coroutines.flow.Flow
import app.logout.LogoutReason
import app.model.LogoutSource

/**
 * Manages logout, token saving and session events.
 */
interface SessionManager {

    fun logout(logoutReason: LogoutReason, source: LogoutSource.LogoutOrigin)

    fun saveToken(token: AccessToken)

    /**
     * Returns a Flow, so callers collect it to receive each event.
     */
    fun getSessionEvents(): Flow<LogoutSource>
}
