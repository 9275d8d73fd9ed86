/*
 * Binds the profile screen: bind casts the view to CoordinatorLayout and searches the whole tree
 * from that root by id. It wraps related views into the nested holder classes, so callers reach
 * the sign-in button, for example, through loggedOutState. The holders do no lookups themselves;
 * every lookup happens in bind, and any missing id throws there.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_profile, its parts grouped as the profile screen reads them.
 */
class FragmentProfileBinding private constructor(
    val root: CoordinatorLayout,
    val appBarLayout: CollapsingToolbarLayout,
    val toolbarBinding: ToolbarBinding,
    val profileContent: ProfileContentBinding,
    val progressTrackingView: ComposeView,
    val loggedOutStateContainer: LinearLayout,
    val loggedOutState: LoggedOutStateBinding,
    val viewTabLayout: TabLayoutBinding,
    val tabDivider: View,
    val pager: ViewPager2,
) {
    /**
     * Holds only the collapsing bar's toolbar.
     */
    class ToolbarBinding(val toolbar: MaterialToolbar)

    /**
     * Views of the signed-in header: container, photo, full name and class count.
     */
    class ProfileContentBinding(
        val userInfoContainer: LinearLayout,
        val profilePhoto: ImageView,
        val userFullName: TextView,
        val classCount: TextView,
    )

    /**
     * The two buttons of the signed-out state; their container is the separate
     * loggedOutStateContainer field.
     */
    class LoggedOutStateBinding(val signIn: MaterialButton, val createAccount: MaterialButton)

    /**
     * The tab strip; tabDivider and pager are direct fields outside it.
     */
    class TabLayoutBinding(val tabLayout: TabLayout)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentProfileBinding {
            val root = view as CoordinatorLayout
            // Ids are found anywhere below root, so a view nested in an included layout still
            // resolves while its id is unique in the tree. With a duplicate id, the first match in
            // the search wins.
            return FragmentProfileBinding(
                root,
                root.findViewById<CollapsingToolbarLayout>(R.id.app_bar_layout)!!,
                ToolbarBinding(root.findViewById<MaterialToolbar>(R.id.toolbar)!!),
                ProfileContentBinding(
                    root.findViewById<LinearLayout>(R.id.user_info_container)!!,
                    root.findViewById<ImageView>(R.id.profile_photo)!!,
                    root.findViewById<TextView>(R.id.user_full_name)!!,
                    root.findViewById<TextView>(R.id.class_count)!!,
                ),
                root.findViewById<ComposeView>(R.id.progress_tracking_view)!!,
                root.findViewById<LinearLayout>(R.id.logged_out_state_container)!!,
                LoggedOutStateBinding(
                    root.findViewById<MaterialButton>(R.id.sign_in)!!,
                    root.findViewById<MaterialButton>(R.id.create_account)!!,
                ),
                TabLayoutBinding(root.findViewById<TabLayout>(R.id.tab_layout)!!),
                root.findViewById<View>(R.id.tab_divider)!!,
                root.findViewById<ViewPager2>(R.id.pager)!!,
            )
        }
    }
}
