/*
 * Models the states of loading videos: idle, loading, empty, a list of videos, a paywall error, or
 * a failure.
 */
package app.videos

import paywall.PaywallError
import video.Video

sealed class VideosState {
    object Idle : VideosState()

    object Loading : VideosState()

    object Empty : VideosState()

    data class Success(
        val videos: List<Video>,
    ) : VideosState()

    data class Paywall(
        val error: PaywallError,
    ) : VideosState()

    data class Error(
        val error: Throwable,
    ) : VideosState()
}
