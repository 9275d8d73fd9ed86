/*
 * Pages videos into rows. Each row's click goes through the adapter's current listener.
 */
package app.video

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import domain.Video

/** The paged videos of a category, a row each; a click hands the video to the click listener. */
class VideoAdapter : PagedListAdapter<Video, VideoAdapter.ViewHolder>(DIFF) {
    /**
     * Defaults to doing nothing, so clicks made before a listener is set are dropped.
     */
    private var onVideoClicked: (Video) -> Unit = {}

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnVideoClickListener(listener: (Video) -> Unit) {
        onVideoClicked = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(inflateVideo(parent))

    /** A row whose page has not loaded yet stays as it is. */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The lambda reads onVideoClicked at click time, so a listener set after binding still
        // applies to rows already shown.
        getItem(position)?.let { bindVideo(holder.itemView, it) { video -> onVideoClicked(video) } }
    }

    private object DIFF : DiffUtil.ItemCallback<Video>() {
        /**
         * Rows are matched by id, and any other changed field makes DiffUtil rebind the row.
         */
        override fun areItemsTheSame(oldItem: Video, newItem: Video) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Video, newItem: Video) = oldItem == newItem
    }
}
