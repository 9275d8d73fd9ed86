/*
 * Builds a playback token from a source's token and expiry.
 */
package video.mapper

import dto.PlaybackSource
import domain.PlaybackToken

fun PlaybackSource.toPlaybackToken(): PlaybackToken =
    PlaybackToken.create(token, expiresAt)
