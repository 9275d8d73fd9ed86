/*
 * Binds the schedule tab, whose root is the SwipeRefreshLayout itself, so root and swipeRefresh
 * refer to one view. Only the schedule list is looked up by id, and bind throws if it is absent.
 */
package databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_profile_schedule.
 */
class FragmentProfileScheduleBinding private constructor(
    val root: SwipeRefreshLayout,
    val swipeRefresh: SwipeRefreshLayout,
    val scheduleList: RecyclerView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): FragmentProfileScheduleBinding {
            val root = view as SwipeRefreshLayout
            return FragmentProfileScheduleBinding(root, root, root.findViewById<RecyclerView>(R.id.schedule_list)!!)
        }
    }
}
