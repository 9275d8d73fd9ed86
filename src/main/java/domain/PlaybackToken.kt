/*
 * Callers must check for Placeholder before they read a token or its expiry.
 */
package domain

import java.util.Date

/** What lets the player fetch a video: a token until it expires, or none yet ([Placeholder]). */
sealed class PlaybackToken {
    object Placeholder : PlaybackToken()

    data class Token(val token: String, val expiresAt: Date) : PlaybackToken()

    companion object {
        /**
         * Always builds a Token, never a Placeholder, and types the result as PlaybackToken.
         */
        fun create(token: String, expiresAt: Date): PlaybackToken = Token(token, expiresAt)
    }
}
