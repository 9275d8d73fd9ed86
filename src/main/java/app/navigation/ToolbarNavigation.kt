/*
 * Sets up an AppCompat Toolbar. It wires the toolbar to a NavController so the title and up arrow
 * follow the graph, and it sets a tinted back or close icon with its click listener. The back,
 * close and click-handler setters all go through setNavigationIcon, which loads, mirrors and tints
 * the drawable before installing the icon and listener. setupWithNavController installs its own
 * navigation click listener, so calling an icon setter afterwards replaces it. The plain function
 * lets callers pass the toolbar as an argument, and its JvmName is needed because the extension
 * has the same Toolbar and NavController parameters on the JVM.
 */
package app.navigation

import android.graphics.PorterDuff
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.navigation.NavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import theme.getThemeColor as resolveColorAttr
import com.weldaza.namastefitness.R

/**
 * Sets up the toolbar with the navigation controller.  Accounts for multiple top level destinations
 * defined in a multi-level graph by resolving the start destination IDs.
 *
 * @receiver Toolbar
 * @param [navController] The [NavController] to setup with ([NavController])
 */
fun Toolbar.setupToolbarWithNavController(navController: NavController) {
    // Every start destination is treated as top level, so the toolbar shows no up arrow on any of
    // them.
    val topLevelDestinationIds = navController.getTopLevelDestinationIds()
    // There is no drawer or openable layout, and up navigation that the controller cannot handle
    // is reported as unhandled rather than falling back to other behaviour.
    val appBarConfig = AppBarConfiguration.Builder(topLevelDestinationIds)
        .setOpenableLayout(null)
        .setFallbackOnNavigateUpListener(AlwaysFalse)
        .build()
    // From here on, the controller updates the title and up icon on each destination change and
    // answers navigation clicks with navigateUp.
    setupWithNavController(navController, appBarConfig)
}

/**
 * Sets the back navigation icon and click behavior for the toolbar.
 *
 * @receiver The [Toolbar] the navigation is being set for.
 * @param [navigationOnClickListener] The [View.OnClickListener] that executes when the navigation icon is pressed
 * @return The modified [Toolbar]
 */
fun Toolbar.setBackNavigation(navigationOnClickListener: View.OnClickListener) =
    setNavigationIcon(R.drawable.ic_arrow_back_white_24dp, navigationOnClickListener)

/**
 * Sets the close navigation icon and click behavior for the toolbar.
 *
 * @receiver The [Toolbar] the navigation is being set for.
 * @param [navigationOnClickListener] The [View.OnClickListener] that executes when the navigation icon is pressed
 * @return The modified [Toolbar]
 */
fun Toolbar.setCloseNavigation(navigationOnClickListener: View.OnClickListener?) =
    setNavigationIcon(R.drawable.ic_close_white_24dp, navigationOnClickListener)

/**
 * Uses the provided [func] as the way to handle clicks when the close navigation button is clicked.
 *
 * @receiver [Toolbar]
 * @param [func] Function for handling button click ([Function1<View, Unit>])
 * @return [Toolbar]
 */
fun Toolbar.setNavigationClickHandler(func: (View) -> Unit) = setCloseNavigation { func(it) }

/**
 * Sets the provided drawable as the navigation icon for the toolbar and sets the OnClickListener
 * to be applied to the navigation icon.
 *
 * @receiver The [Toolbar] the navigation icon is being set for.
 * @param [iconRes] The drawable resource for the navigation icon.
 * @param [navigationOnClickListener] The [View.OnClickListener] that executes when the navigation icon is pressed
 * @return The modified [Toolbar]
 */
fun Toolbar.setNavigationIcon(@DrawableRes iconRes: Int, navigationOnClickListener: View.OnClickListener?) = apply {
    // If the drawable cannot be loaded, the icon is cleared to null but the listener is still set.
    // Auto-mirroring flips the arrow for right-to-left layouts.
    val iconDrawable = ContextCompat.getDrawable(context, iconRes)?.apply {
        // The SRC_ATOP filter below paints the colour only where the icon is opaque, so the arrow
        // or cross keeps its shape.
        DrawableCompat.setAutoMirrored(this, true)
        // The tint comes from the theme attribute each time this is called, so it follows the
        // current theme of this context.
        setColorFilter(context.resolveColorAttr(R.attr.brandContrastingColor), PorterDuff.Mode.SRC_ATOP)
    }

    navigationIcon = iconDrawable
    // A null listener, which setCloseNavigation allows, leaves the icon with no click action.
    setNavigationOnClickListener(navigationOnClickListener)
}

/** Sets up [toolbar] with [navController] ([Toolbar.setupToolbarWithNavController]). */
@JvmName("setupToolbarOf")
fun setupToolbarWithNavController(toolbar: Toolbar, navController: NavController) =
    toolbar.setupToolbarWithNavController(navController)
