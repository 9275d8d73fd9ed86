/*
 * Inflates the home screen and resolves its views eagerly in field initializers, then connects it
 * to live data. Setting lifecycleOwner or serviceViewModel each retries bindViewModel, which
 * starts observing only once both are present. Either order of assignment works.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import adapter.HomeAdapter
import booking.BookingViewModel
import com.weldaza.namastefitness.R
import session.ServiceV2

/**
 * Binding of layout/home. Once it has a [lifecycleOwner] and a [serviceViewModel], the view
 * model's cards go to the list's [HomeAdapter] and the shimmer shows while they load.
 */
class HomeBinding private constructor(val root: CoordinatorLayout) {
    val snackbarParent: CoordinatorLayout = root
    val snackbarAnchor: View = root.findViewById(R.id.snackbar_anchor)!!
    val userSelectionAnchor: View = root.findViewById(R.id.user_selection_anchor)!!
    val swipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh)!!
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)!!
    val shimmerLayout: ShimmerBinding = ShimmerBinding.bind(root.findViewById(R.id.shimmer_layout)!!)

    var lifecycleOwner: LifecycleOwner? = null
        set(value) {
            field = value
            bindViewModel()
        }

    var serviceViewModel: ServiceV2? = null
        set(value) {
            field = value
            bindViewModel()
        }

    var bookingViewModel: BookingViewModel? = null

    /**
     * Each call made while both values are present registers a new pair of observers.
     */
    private fun bindViewModel() {
        val owner = lifecycleOwner ?: return
        val viewModel = serviceViewModel ?: return
        // When the list's adapter is not a HomeAdapter, for example before one is set, that
        // update's cards are dropped. Otherwise the adapter receives the view model before each
        // new list.
        viewModel.modules.observe(owner) { cards ->
            (recyclerView.adapter as? HomeAdapter)?.apply { serviceViewModel = viewModel }?.submitList(cards)
        }
        // The shimmer is visible while loading; otherwise it is GONE, so it takes no space.
        viewModel.loading.observe(owner) { loading ->
            shimmerLayout.root.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): HomeBinding =
            HomeBinding(inflater.inflate(R.layout.home, null, false) as CoordinatorLayout)
    }
}
