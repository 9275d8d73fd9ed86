/*
 * Binds the categories screen: bind casts the root to LinearLayout, finds each child by id, and
 * builds the toolbar and logged-out groups as nested bindings. The toolbar binding is the only
 * part with behavior. Once it has a lifecycle owner, assigning a view model starts observing
 * whether related users exist, and the toolbar's click listener is set or cleared to match. The
 * owner must therefore be set before the view model; in the reverse order no observer is
 * registered.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import booking.BookingViewModel
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_categories, with its included layouts.
 */
class FragmentCategoriesBinding private constructor(
    val root: LinearLayout,
    val toolbarLayout: CategoriesToolbarBinding,
    val loggedOutState: CategoriesLoggedOutStateBinding,
    val loggedInState: FrameLayout,
    val swipeRefresh: SwipeRefreshLayout,
    val categoryList: RecyclerView,
    val emptyLayout: LinearLayout,
    val emptyImage: ImageView,
    val emptyHeader: TextView,
    val emptySubheader: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): FragmentCategoriesBinding = FragmentCategoriesBinding(
            view as LinearLayout,
            CategoriesToolbarBinding(view.find(R.id.toolbar)),
            CategoriesLoggedOutStateBinding.bind(view.find(R.id.logged_out_state)),
            view.find(R.id.logged_in_state),
            view.find(R.id.swipe_refresh),
            view.find(R.id.category_list),
            view.find(R.id.empty_layout),
            view.find(R.id.empty_image),
            view.find(R.id.empty_header),
            view.find(R.id.empty_subheader),
        )
    }
}

/** The toolbar of the buy tab, with the owner and the view model its title follows. */
class CategoriesToolbarBinding(val toolbar: Toolbar) {
    /**
     * Read only when viewModel is assigned, so setting it later does not start observing.
     */
    var lifecycleOwner: LifecycleOwner? = null

    /** With users to buy for besides the member, the toolbar opens the user picker. */
    var viewModel: BookingViewModel? = null
        set(value) {
            field = value
            // Without an owner, the view model is still stored but nothing is observed.
            val owner = lifecycleOwner ?: return
            // Each true value makes a toolbar tap call openUserSelection on the assigned view
            // model. Each false value removes the listener, so a tap then does nothing through
            // this path.
            value?.hasRelatedUsers()?.observe(owner) { related ->
                toolbar.setOnClickListener(if (related) View.OnClickListener { value.openUserSelection() } else null)
            }
        }
}

/** View binding of layout/categories_logged_out_state. */
class CategoriesLoggedOutStateBinding private constructor(
    val loggedOutState: LinearLayout,
    val header: TextView,
    val signIn: Button,
    val createAccount: Button,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): CategoriesLoggedOutStateBinding = CategoriesLoggedOutStateBinding(
            view as LinearLayout,
            view.find(R.id.header),
            view.find(R.id.sign_in),
            view.find(R.id.create_account),
        )
    }
}

/**
 * The !! turns an absent id into an exception at bind time rather than a null field.
 */
private inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!
