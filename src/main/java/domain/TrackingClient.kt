/*
 * The reload calls fill the cache from the server. The position calls write and read one stored
 * position per video id, and clear drops what is kept. Every call suspends, so it must run from a
 * coroutine.
 */
package domain

/**
 * The video library of the selected studio: reloads its videos from the server into the cache,
 * keeps each video's last known position and sends playback events.
 */
interface TrackingClient {
    /** Reloads the studio's categories with their first videos; answers how many videos came. */
    suspend fun reloadFeaturedVideos(): Int

    /** Reloads the studio's videos of every cached category; answers how many came. */
    suspend fun reloadAllVideos(): Int

    /** Reloads the studio's videos of one category. */
    suspend fun reloadCategory(categoryId: String)

    /**
     * Answers Sent, Failed with its error, or null.
     */
    suspend fun sendEvent(event: VideoEvent): SendEventResult?

    suspend fun updateLastKnownVideo(position: VideoPosition)

    /** The stored position of the video; [VideoPosition.Start] when none is stored. */
    suspend fun getLastKnownVideo(videoId: String): VideoPosition

    /** Forgets what is kept for the member who signs out. */
    suspend fun clear()
}
