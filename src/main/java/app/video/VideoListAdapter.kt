/*
 * Shows video rows in a RecyclerView. Each adapter item is itself a list of videos, placed into
 * one item_video_category row whose name header is hidden. bindVideos fills the row, and clicks go
 * straight to onVideoClicked.
 */
package app.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.namastefitness.R
import domain.Video

/** Rows of videos: each item is a list of videos shown in one row (the video tab's latest videos). */
class VideoListAdapter(
    private val onVideoClicked: (Video) -> Unit,
) : ListAdapter<List<Video>, VideoListAdapter.ViewHolder>(DIFF) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val videos: LinearLayout = view.find(R.id.category_videos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_category, parent, false)).also {
            // The header is hidden once at creation; no bind shows it again.
            it.itemView.find<TextView>(R.id.category_name).isVisible = false
        }

    /**
     * bindVideos clears the container first, so a recycled holder never keeps the previous item's
     * rows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        bindVideos(holder.videos, getItem(position), onVideoClicked)

    private object DIFF : DiffUtil.ItemCallback<List<Video>>() {
        // Every old item matches every new item, so DiffUtil never treats a row as moved;
        // differing rows are rebound in place.
        override fun areItemsTheSame(oldItem: List<Video>, newItem: List<Video>) = true
        // Rows are rebound only when the lists differ under List equality, element by element.
        override fun areContentsTheSame(oldItem: List<Video>, newItem: List<Video>) = oldItem == newItem
    }
}

/** The view with [id] under this one; the layout always has it. */
private inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!
