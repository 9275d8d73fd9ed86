/*
 * Hosts the bottom navigation bar and its fragment host. onCreate inflates the nav graph, picks
 * its start destination from an intent extra, and collects menu items from a view model. Each
 * non-null list rebuilds the bar and rebinds it to the NavController. onPostCreate wires bar
 * visibility to a second view model, shows the privacy policy dialog when needed, and navigates to
 * a Uri from the extras. The companion's launch stores that Uri under the key onPostCreate reads.
 */
package com.weldaza.fma.feature.navigation

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import bottomnav.NavItem
import bottomnav.NavItemsViewModel
import bottomnav.NavVisibilityViewModel
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.views.fragments.dialogs.PrivacyPolicyDialog
import com.weldaza.namastefitness.R
import com.google.android.material.navigation.NavigationBarView
import databinding.BottomNavigationBinding
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.support.NavigationIntents
import app.support.PrivacyPolicyStatus

class BottomNavigationActivity : BmaAppCompatActivity() {
    private lateinit var binding: BottomNavigationBinding
    private val navItemsViewModel: NavItemsViewModel by viewModel()
    private val navVisibilityViewModel: NavVisibilityViewModel by viewModel()

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        binding = BottomNavigationBinding.inflate(layoutInflater)
        // Missing extras or a missing key both give false, so the graph starts at book_nav unless
        // a caller passes true.
        val homeEnabled = intent.extras?.getBoolean("home_enabled") ?: false

        // Setup navigation host controller for bottom nav fragments.
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = host.navController
        val navGraph = navController.navInflater.inflate(R.navigation.bottom_nav)
        // The start destination is set before the graph is assigned, because assigning the graph
        // navigates to its start destination.
        navGraph.setStartDestination(if (homeEnabled) R.id.home_nav else R.id.book_nav)
        navController.graph = navGraph

        // Collecting in lifecycleScope ties the collection to this activity's lifecycle; every
        // emission runs MenuItemsCollector.emit.
        lifecycleScope.launch {
            navItemsViewModel.navItems.collect(MenuItemsCollector(this@BottomNavigationActivity, navController))
        }
        setContentView(binding.root)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        navVisibilityViewModel.bottomNavVisible.observe(this) { visible ->
            updateNavigationVisibility(visible)
        }
        // A dialog recreated after a configuration change is found by its tag, so a second copy is
        // not shown.
        val dialog = supportFragmentManager.findFragmentByTag(DIALOG_TAG) as DialogFragment?
        // Show the privacy policy dialog unless it was accepted or is already showing.
        if (!PrivacyPolicyStatus.isAccepted(this) && dialog == null) {
            PrivacyPolicyDialog().show(
                supportFragmentManager,
                DIALOG_TAG
            )
        }
        // This runs after onCreate has set the graph, so the Uri can be resolved against it.
        if (intent.hasExtra(NAVIGATION_URI_KEY)) {
            intent.extras?.getParcelable<Uri>(NAVIGATION_URI_KEY)?.let {
                (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
                    .navController.navigate(it)
            }
        }
    }

    // Rebuilds the bottom navigation menu from the emitted items.
    private class MenuItemsCollector(
        private val activity: BottomNavigationActivity,
        private val navController: NavController
    ) : FlowCollector<List<NavItem>?> {

        /**
         * A null list is ignored and the current menu stays. A non-null list, even an empty one,
         * clears the menu first and then adds items in list order.
         */
        override suspend fun emit(value: List<NavItem>?) {
            if (value != null) {
                activity.binding.bottomNavigation.menu.clear()

                for (item in value) {
                    activity.binding.bottomNavigation.run {
                        menu.add(
                            MENU_GROUP_ID,
                            item.id,
                            Menu.NONE,
                            item.title
                        ).setIcon(item.icon)
                    }
                }

                // Binding is repeated after every rebuild so the new items get the controller's
                // selection handling and highlight.
                activity.binding.bottomNavigation.run {
                    setupWithNavController(navController)
                    // With a reselect listener set, tapping the current tab calls only this no-op
                    // and does not trigger selection again.
                    setOnItemReselectedListener(ReselectListener)
                }
            }
        }
    }

    private fun updateNavigationVisibility(visible: Boolean) {
        // GONE, not INVISIBLE, so the hidden bar takes no layout space.
        binding.bottomNavigation.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private object ReselectListener : NavigationBarView.OnItemReselectedListener {
        override fun onNavigationItemReselected(it: MenuItem) {
            // Do nothing
        }
    }

    companion object {
        private const val DIALOG_TAG = "privacy_policy_tag"
        private const val NAVIGATION_URI_KEY = "uri_argument"
        private const val MENU_GROUP_ID = 0

        /**
         * The bundle holds only the Uri and sets no home_enabled flag.
         */
        fun launch(context: Context, uri: Uri) {
            val bundle = Bundle().apply {
                putParcelable(NAVIGATION_URI_KEY, uri)
            }
            NavigationIntents.startBottomNavigation(context, bundle)
        }
    }
}
