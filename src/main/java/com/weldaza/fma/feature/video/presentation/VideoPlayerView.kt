/*
 * Holds the details needed to show and play one video; being Serializable, it can be stored as an
 * Intent or Bundle extra.
 */
package com.weldaza.fma.feature.video.presentation

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class VideoPlayerView(
    val videoId: String,
    val thumbnailUrl: String,
    val videoPlaybackUrl: String,
    val aspectRatio: Float,
    val durationSeconds: Long,
    val videoTitle: String,
    val instructor: String,
) : Serializable
