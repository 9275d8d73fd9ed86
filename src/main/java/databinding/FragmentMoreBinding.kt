/*
 * Binds the More screen: bind casts the given view to LinearLayout and looks up the toolbar, the
 * client header views and the list by id. Each lookup uses !!, so a missing view throws at bind
 * time rather than later when it is used.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_more.
 */
class FragmentMoreBinding private constructor(
    val root: LinearLayout,
    val moreToolbar: Toolbar,
    val moreClientContainer: LinearLayout,
    val moreUserIcon: ImageView,
    val moreClientName: TextView,
    val moreClientCheckInId: TextView,
    val moreList: RecyclerView,
) {
    companion object {
        /**
         * Each lookup's type argument must match the view's real class in the layout.
         */
        @JvmStatic
        fun bind(view: View): FragmentMoreBinding = FragmentMoreBinding(
            view as LinearLayout,
            view.findViewById<Toolbar>(R.id.more_toolbar)!!,
            view.findViewById<LinearLayout>(R.id.more_client_container)!!,
            view.findViewById<ImageView>(R.id.more_user_icon)!!,
            view.findViewById<TextView>(R.id.more_client_name)!!,
            view.findViewById<TextView>(R.id.more_client_check_in_id)!!,
            view.findViewById<RecyclerView>(R.id.more_list)!!,
        )
    }
}
