package bottomnav

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes

/**
 * One tab of the bottom navigation; [id] is the id of its destination in the bottom_nav graph.
 */
data class NavItem(
    @IdRes val id: Int,
    @StringRes val title: Int,
    @DrawableRes val icon: Int,
)
