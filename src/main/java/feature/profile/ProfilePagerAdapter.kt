package feature.profile

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.weldaza.fma.feature.profile.ProfilePassesFragment
import com.weldaza.fma.feature.profile.ProfileScheduleFragment
import com.weldaza.fma.feature.profile.ProfileWalletFragment
import com.weldaza.namastefitness.R

/**
 * [FragmentStateAdapter] hosting the three profile tab fragments.
 */
class ProfilePagerAdapter(
    context: Context,
    deepLinkDataUri: Uri?,
    fragment: Fragment,
) : FragmentStateAdapter(fragment) {

    private val tabTitles: List<String> = listOf(
        context.getString(R.string.profile_tab_schedule),
        context.getString(R.string.profile_tab_passes),
        context.getString(R.string.profile_tab_wallet),
    )

    /**
     * Builds each tab's fragment when the pager asks for it; only the schedule tab receives the
     * deep link URI.
     */
    private val fragments: List<() -> Fragment> = listOf(
        { ProfileScheduleFragment.Factory.create(deepLinkDataUri) },
        { ProfilePassesFragment.newInstance() },
        { ProfileWalletFragment.create() },
    )

    /** Returns the tab title for the given [position], or null if out of range. */
    fun getPageTitle(position: Int): String? = tabTitles.getOrNull(position)

    /**
     * The count follows the fragment list and not the title list, so both lists must stay the same
     * length and in the same order.
     */
    override fun getItemCount(): Int = fragments.size

    /** A new fragment for the tab at [position] on every call, as the pager requires. */
    override fun createFragment(position: Int): Fragment = fragments[position]()
}
