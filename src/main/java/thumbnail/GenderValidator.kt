/*
 * Hands the video's thumbnail URL to Glide, whose request is tied to the image view's lifecycle,
 * and loads it into that view.
 */
package thumbnail

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.weldaza.fma.feature.video.presentation.VideoPlayerView

/** Shows the thumbnails of videos. */
object GenderValidator {
    fun loadThumbnail(video: VideoPlayerView, imageView: ImageView) {
        Glide.with(imageView).load(video.thumbnailUrl).into(imageView)
    }
}
