/*
 * Binds the wallet tab: the root SwipeRefreshLayout is reused as swipeRefresh. The list is the
 * only child looked up, and bind throws if it is missing.
 */
package databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_profile_wallet.
 */
class FragmentProfileWalletBinding private constructor(
    val root: SwipeRefreshLayout,
    val swipeRefresh: SwipeRefreshLayout,
    val list: RecyclerView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): FragmentProfileWalletBinding {
            val root = view as SwipeRefreshLayout
            return FragmentProfileWalletBinding(root, root, root.findViewById<RecyclerView>(R.id.list)!!)
        }
    }
}
