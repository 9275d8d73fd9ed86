/*
 * Binds the passes tab, whose root is itself the SwipeRefreshLayout. root and swipeRefresh are the
 * same object, and only the list is looked up by id.
 */
package databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_profile_passes.
 */
class FragmentPassesBinding private constructor(
    val root: SwipeRefreshLayout,
    val swipeRefresh: SwipeRefreshLayout,
    val list: RecyclerView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): FragmentPassesBinding {
            val root = view as SwipeRefreshLayout
            // The root fills both view fields.
            return FragmentPassesBinding(root, root, root.findViewById<RecyclerView>(R.id.list)!!)
        }
    }
}
