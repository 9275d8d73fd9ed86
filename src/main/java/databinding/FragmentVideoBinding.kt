/*
 * Binds the video tab as a tree of nested bindings. bind finds the root's children by id and
 * passes each included layout's root to its own bind, which then searches only under that subtree.
 * The logged-out group, the real content with its empty state, and the shimmer placeholders are
 * each bound separately. Ids such as sign_in can therefore repeat across included layouts without
 * clashing, as long as each search starts below the right root. Every lookup throws on a missing
 * id, so a broken layout fails when bind runs.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_video, with its included layouts.
 */
class FragmentVideoBinding private constructor(
    val root: LinearLayout,
    val appBar: VideoAppBarBinding,
    val videoContainer: FrameLayout,
    val loggedOutState: VideoLoggedOutStateBinding,
    val loggedInState: FrameLayout,
    val fragmentVideoActual: FragmentVideoActualBinding,
    val fragmentVideoShimmer: FragmentVideoShimmerBinding,
) {
    companion object {
        /**
         * Each nested bind casts its argument, so logged_out_state must be a LinearLayout,
         * fragment_video_actual a FrameLayout, and shimmer_scrolling_content a LinearLayout.
         */
        @JvmStatic
        fun bind(view: View): FragmentVideoBinding = FragmentVideoBinding(
            view as LinearLayout,
            VideoAppBarBinding(view.find(R.id.toolbar)),
            view.find(R.id.video_container),
            VideoLoggedOutStateBinding.bind(view.find(R.id.logged_out_state)),
            view.find(R.id.logged_in_state),
            FragmentVideoActualBinding.bind(view.find(R.id.fragment_video_actual)),
            FragmentVideoShimmerBinding.bind(view.find(R.id.shimmer_scrolling_content)),
        )
    }
}

/** View binding of layout/video_app_bar. */
class VideoAppBarBinding(val toolbar: Toolbar)

/** View binding of layout/video_logged_out_state. */
class VideoLoggedOutStateBinding private constructor(
    val loggedOutState: LinearLayout,
    val headerText: TextView,
    val signIn: Button,
    val createAccount: Button,
) {
    companion object {
        /**
         * The found view becomes loggedOutState, the group's own root.
         */
        @JvmStatic
        fun bind(view: View): VideoLoggedOutStateBinding = VideoLoggedOutStateBinding(
            view as LinearLayout,
            view.find(R.id.header_text),
            view.find(R.id.sign_in),
            view.find(R.id.create_account),
        )
    }
}

/** View binding of layout/fragment_video_actual. */
class FragmentVideoActualBinding private constructor(
    val root: FrameLayout,
    val swipeContainer: SwipeRefreshLayout,
    val categoryList: RecyclerView,
    val emptyLayout: FrameLayout,
    val emptyViewLayout: EmptyViewLayoutBinding,
) {
    companion object {
        /**
         * The empty state is bound in two layers: empty_layout is the FrameLayout that holds it,
         * and empty_view_layout goes to EmptyViewLayoutBinding for its icon, texts and button.
         */
        @JvmStatic
        fun bind(view: View): FragmentVideoActualBinding = FragmentVideoActualBinding(
            view as FrameLayout,
            view.find(R.id.swipe_container),
            view.find(R.id.category_list),
            view.find(R.id.empty_layout),
            EmptyViewLayoutBinding.bind(view.find(R.id.empty_view_layout)),
        )
    }
}

/** View binding of layout/fragment_video_shimmer: its placeholder rows a, b, c and d. */
class FragmentVideoShimmerBinding private constructor(
    val shimmerScrollingContent: LinearLayout,
    val a1: View, val a2: View, val a3: View,
    val b1: View, val b2: View, val b3: View, val b4: View,
    val c1: View, val c2: View, val c3: View, val c4: View,
    val d1: View, val d2: View, val d3: View, val d4: View,
) {
    companion object {
        /**
         * All fifteen placeholders are typed as plain View, so any view class in the layout fits
         * these lookups.
         */
        @JvmStatic
        fun bind(view: View): FragmentVideoShimmerBinding = FragmentVideoShimmerBinding(
            view as LinearLayout,
            view.find(R.id.a1), view.find(R.id.a2), view.find(R.id.a3),
            view.find(R.id.b1), view.find(R.id.b2), view.find(R.id.b3), view.find(R.id.b4),
            view.find(R.id.c1), view.find(R.id.c2), view.find(R.id.c3), view.find(R.id.c4),
            view.find(R.id.d1), view.find(R.id.d2), view.find(R.id.d3), view.find(R.id.d4),
        )
    }
}

/** The view with [id] under this one; the layout always has it. */
private inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!
