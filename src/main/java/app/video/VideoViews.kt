/*
 * Builds single-video rows. bindVideos clears a container and adds one inflated item_video row per
 * video, and bindVideo fills a row's name, its minutes and its click handler.
 */
package app.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weldaza.namastefitness.R
import domain.Video

/** A video's row of layout/item_video: its name and its length in minutes. */
internal fun bindVideo(view: View, video: Video, onVideoClicked: (Video) -> Unit) {
    view.findViewById<TextView>(R.id.video_name)!!.text = video.name
    // The duration is divided by 60 before formatting, so 1800 shows as 30.
    view.findViewById<TextView>(R.id.video_duration)!!.text =
        view.context.getString(R.string.video_duration, video.duration / 60)
    view.setOnClickListener { onVideoClicked(video) }
}

internal fun inflateVideo(parent: ViewGroup): View =
    LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false)

/** Fills [container] with a row per video. */
internal fun bindVideos(container: ViewGroup, videos: List<Video>, onVideoClicked: (Video) -> Unit) {
    // Clearing first keeps a rebind from stacking a second set of rows.
    container.removeAllViews()
    videos.forEach { video ->
        container.addView(inflateVideo(container).also { bindVideo(it, video, onVideoClicked) })
    }
}
