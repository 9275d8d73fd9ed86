package model

/** How far playback of a video has got: [position] and [duration] in milliseconds. */
data class VideoProgress(
    val position: Long,
    val duration: Long,
)
