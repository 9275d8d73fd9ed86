/*
 * Shows paged video categories, each row holding a category name and a strip of its videos, and
 * wires clicks to the two callbacks passed in. Rows are matched by category id, and full equality
 * decides whether a matched row needs rebinding.
 */
package app.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.namastefitness.R
import domain.CategorizedVideos
import domain.Video
import domain.VideoCategory

/**
 * The paged categories of the video tab: each row is the category's name (a click opens the
 * category) and its first videos (a click opens the video).
 */
class CategoriesAdapter(
    private val onCategoryClicked: (VideoCategory) -> Unit,
    private val onVideoClicked: (Video) -> Unit,
) : PagedListAdapter<CategorizedVideos, CategoriesAdapter.ViewHolder>(DIFF) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * find throws as soon as the holder is created if the inflated layout lacks a view,
         * instead of failing later when the view is used.
         */
        val name: TextView = view.find(R.id.category_name)
        val videos: LinearLayout = view.find(R.id.category_videos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_category, parent, false))

    /** A row whose page has not loaded yet stays as it is. */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A paged list gives null for a placeholder, so a recycled row keeps whatever it showed
        // before.
        val item = getItem(position) ?: return
        val category = item.rankedCategory.category
        holder.name.text = category.name
        // The listener is replaced on each bind, so a recycled row opens the category it shows
        // now.
        holder.name.setOnClickListener { onCategoryClicked(category) }
        bindVideos(holder.videos, item.videos, onVideoClicked)
    }

    private object DIFF : DiffUtil.ItemCallback<CategorizedVideos>() {
        /**
         * The same category id means the same row, so a changed name or video list updates the row
         * in place instead of replacing it.
         */
        override fun areItemsTheSame(oldItem: CategorizedVideos, newItem: CategorizedVideos) =
            oldItem.rankedCategory.category.id == newItem.rankedCategory.category.id

        override fun areContentsTheSame(oldItem: CategorizedVideos, newItem: CategorizedVideos) = oldItem == newItem
    }
}

/** The view with [id] under this one; the layout always has it. */
private inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!
