package com.weldaza.fma.feature.video

import app.video.VideoPlayerViewModel
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

/** Whether the player holds media: it was prepared and is not idle. */
val ExoPlayer.hasPlayer: Boolean
    get() = playbackState != Player.STATE_IDLE

/** Whether the video plays as soon as it can; setting it cancels a pending delayed pause. */
var VideoPlayerViewModel.playWhenReady: Boolean
    get() = videoPlayer.playWhenReady
    set(value) = setPlayWhenReady(value)

/** Pauses once the position is saved. */
fun VideoPlayerViewModel.pause() = pauseWithDelay()
