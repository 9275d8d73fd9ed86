package bottomnav

import androidx.lifecycle.ViewModel
import com.weldaza.namastefitness.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import presentation.Destination

/**
 * The tabs of the bottom navigation, one per graph nested in bottom_nav.
 */
class NavItemsViewModel : ViewModel() {
    val navItems: Flow<List<NavItem>?> = MutableStateFlow(
        listOf(
            NavItem(R.id.home_nav, R.string.nav_home, R.drawable.ic_nav_home),
            NavItem(R.id.book_nav, R.string.nav_book, R.drawable.ic_nav_book),
            NavItem(R.id.video_nav, R.string.nav_video, R.drawable.ic_nav_video),
            NavItem(R.id.buy_nav, R.string.navigation_tab_buy, R.drawable.ic_nav_buy),
            NavItem(R.id.more_nav, R.string.nav_more, R.drawable.ic_nav_more),
        )
    )

    /**
     * The More tab's entries: the screens that have no tab of their own. Settings, support, help and
     * client check-in have no screen or address in the app, so they are not offered.
     */
    fun menuItems(): Flow<List<Destination>?> = flowOf(listOf(Destination.Profile, Destination.Schedule))
}
