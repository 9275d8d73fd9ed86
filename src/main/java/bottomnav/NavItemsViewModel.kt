/*
 * Derives the bottom-navigation tabs from the owner's global settings: every settings update
 * rebuilds the list, and a read failure turns into null. The More menu is a fixed list of Profile
 * and Schedule.
 */
package bottomnav

import androidx.lifecycle.ViewModel
import app.usecase.FileCache
import com.weldaza.namastefitness.R
import domain.VideoTabSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import presentation.Destination

/**
 * The tabs of the bottom navigation, one per graph nested in bottom_nav, as the owner's global
 * settings allow them: home unless hidden, video unless its tab is off; none (null) while the
 * settings can't be read.
 */
class NavItemsViewModel(globalSettings: FileCache) : ViewModel() {
    /**
     * Tabs keep the order home, book, video, buy, more; takeUnless gives null for a hidden tab and
     * listOfNotNull drops it, e.g. hideHomeScreen true with videoTab Disabled leaves book, buy,
     * more. catch emits null once and the flow then ends, so later updates are not seen.
     */
    val navItems: Flow<List<NavItem>?> = globalSettings.onUpdate().map { settings ->
        listOfNotNull(
            NavItem(R.id.home_nav, R.string.nav_home, R.drawable.ic_nav_home).takeUnless { settings.hideHomeScreen },
            NavItem(R.id.book_nav, R.string.nav_book, R.drawable.ic_nav_book),
            NavItem(R.id.video_nav, R.string.nav_video, R.drawable.ic_nav_video).takeUnless { settings.videoTab == VideoTabSetting.Disabled },
            NavItem(R.id.buy_nav, R.string.navigation_tab_buy, R.drawable.ic_nav_buy),
            NavItem(R.id.more_nav, R.string.nav_more, R.drawable.ic_nav_more),
        )
    }.catch<List<NavItem>?> { emit(null) }

    /**
     * The More tab's entries: the screens that have no tab of their own. Settings, support, help and
     * client check-in have no screen or address in the app, so they are not offered.
     */
    fun menuItems(): Flow<List<Destination>?> = flowOf(listOf(Destination.Profile, Destination.Schedule))
}
