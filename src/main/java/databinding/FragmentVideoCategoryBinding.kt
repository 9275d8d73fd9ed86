/*
 * Binds the video category screen in layers. The root bind hands the shimmer and the real content
 * subtrees to their own bind methods, and the shimmer binding binds five rows with the same row
 * binding. Every row has the ids first to fourth, so each VideoShimmerRowBinding.bind must start
 * from its own row root. A search from the screen root would return the first row's views every
 * time. The real content reuses EmptyViewLayoutBinding for its empty state.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldaza.namastefitness.R
import databinding.EmptyViewLayoutBinding

/**
 * View binding of layout/fragment_video_category, with its included layouts.
 */
class FragmentVideoCategoryBinding private constructor(
    val root: LinearLayout,
    val appToolbar: VideoAppToolbarBinding,
    val fragmentVideoCategoryShimmer: FragmentVideoCategoryShimmerBinding,
    val fragmentVideoCategoryActual: FragmentVideoCategoryActualBinding,
) {
    companion object {
        /**
         * The toolbar is wrapped directly, without a bind step, since VideoAppToolbarBinding holds
         * only that view.
         */
        @JvmStatic
        fun bind(view: View): FragmentVideoCategoryBinding = FragmentVideoCategoryBinding(
            view as LinearLayout,
            VideoAppToolbarBinding(view.find(R.id.app_toolbar)),
            FragmentVideoCategoryShimmerBinding.bind(view.find(R.id.shimmer_content)),
            FragmentVideoCategoryActualBinding.bind(view.find(R.id.fragment_video_category_actual)),
        )
    }
}

/** View binding of layout/video_app_toolbar. */
class VideoAppToolbarBinding(val appToolbar: Toolbar)

/** View binding of layout/fragment_video_category_shimmer: five rows of placeholders. */
class FragmentVideoCategoryShimmerBinding private constructor(
    val shimmerContent: LinearLayout,
    val shimmerRow1: VideoShimmerRowBinding,
    val shimmerRow2: VideoShimmerRowBinding,
    val shimmerRow3: VideoShimmerRowBinding,
    val shimmerRow4: VideoShimmerRowBinding,
    val shimmerRow5: VideoShimmerRowBinding,
) {
    companion object {
        /**
         * Row n comes from id shimmer_row_n. Every row root must be a LinearLayout, since the row
         * bind casts it.
         */
        @JvmStatic
        fun bind(view: View): FragmentVideoCategoryShimmerBinding = FragmentVideoCategoryShimmerBinding(
            view as LinearLayout,
            VideoShimmerRowBinding.bind(view.find(R.id.shimmer_row_1)),
            VideoShimmerRowBinding.bind(view.find(R.id.shimmer_row_2)),
            VideoShimmerRowBinding.bind(view.find(R.id.shimmer_row_3)),
            VideoShimmerRowBinding.bind(view.find(R.id.shimmer_row_4)),
            VideoShimmerRowBinding.bind(view.find(R.id.shimmer_row_5)),
        )
    }
}

/** View binding of layout/video_shimmer_row. */
class VideoShimmerRowBinding private constructor(
    val root: LinearLayout,
    val first: View,
    val second: View,
    val third: View,
    val fourth: View,
) {
    companion object {
        /**
         * These lookups search only this row, which keeps the repeated ids of the five rows apart.
         */
        @JvmStatic
        fun bind(view: View): VideoShimmerRowBinding = VideoShimmerRowBinding(
            view as LinearLayout,
            view.find(R.id.first),
            view.find(R.id.second),
            view.find(R.id.third),
            view.find(R.id.fourth),
        )
    }
}

/** View binding of layout/fragment_video_category_actual. */
class FragmentVideoCategoryActualBinding private constructor(
    val root: FrameLayout,
    val swipeContainer: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
    val emptyLayout: FrameLayout,
    val emptyViewLayout: EmptyViewLayoutBinding,
) {
    companion object {
        /**
         * Here the list has id recycler_view. swipe_container, empty_layout and empty_view_layout
         * reuse names from the video tab but are resolved only under this root.
         */
        @JvmStatic
        fun bind(view: View): FragmentVideoCategoryActualBinding = FragmentVideoCategoryActualBinding(
            view as FrameLayout,
            view.find(R.id.swipe_container),
            view.find(R.id.recycler_view),
            view.find(R.id.empty_layout),
            EmptyViewLayoutBinding.bind(view.find(R.id.empty_view_layout)),
        )
    }
}

/** The view with [id] under this one; the layout always has it. */
private inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!
