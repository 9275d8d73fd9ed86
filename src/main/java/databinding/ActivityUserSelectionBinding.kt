/*
 * Inflates the user selection screen and looks up its toolbar and list. lifecycleOwner must be set
 * before viewModel, because the viewModel setter only subscribes when an owner is present.
 */
package databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import booking.BookingViewModel
import com.weldaza.namastefitness.R
import userselection.QueryPassListAdapter

/**
 * Binding of layout/activity_user_selection. As the layout's data binding does, it shows the
 * [viewModel]'s related users in the list's adapter for as long as [lifecycleOwner] is started.
 */
class ActivityUserSelectionBinding private constructor(
    val root: LinearLayout,
    val appBar: AppBar,
    val recyclerView: RecyclerView,
) {
    /** The included app bar. */
    class AppBar(val toolbar: Toolbar)

    /**
     * Read only inside the viewModel setter, so changing it later does not re-subscribe anything.
     */
    var lifecycleOwner: LifecycleOwner? = null

    var viewModel: BookingViewModel? = null
        set(value) {
            field = value
            // With no owner yet, the model is stored but nothing observes it.
            val owner = lifecycleOwner ?: return
            // Each assignment adds an observer on the new model's relatedUsers. The list is
            // updated only while the adapter is a QueryPassListAdapter.
            value?.relatedUsers?.observe(owner) { users ->
                (recyclerView.adapter as? QueryPassListAdapter)?.submitList(users)
            }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityUserSelectionBinding {
            val root = inflater.inflate(R.layout.activity_user_selection, null, false) as LinearLayout
            return ActivityUserSelectionBinding(
                root,
                AppBar(root.findViewById<Toolbar>(R.id.toolbar)!!),
                root.findViewById<RecyclerView>(R.id.recycler_view)!!,
            )
        }
    }
}
