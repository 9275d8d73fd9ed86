/*
 * Shows a menu of navigation entries and a client header (name, check-in id, avatar), and turns
 * taps into navigation actions or a sign-out confirmation. Items from the shared NavItemsViewModel
 * flow go into ReferralValidator.applyMenuItems, whose menuItems LiveData is mapped and submitted
 * to MenuAdapter, while its clientState and locationSelectorVisible LiveData drive the header and
 * the toolbar item. The toolbar's location item opens QuickPickerDialogFragment, and a picker
 * restored by the child fragment manager gets its listener reattached by tag in onViewCreated. The
 * view binding lives only from the end of onViewCreated until onDestroyView, and the presenter is
 * refreshed on every onStart.
 */
package com.weldaza.fma.feature.navigation

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import avatar.AvatarLoader
import booking.BookingViewModel
import com.android.volley.VolleyError
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.location.QuickPickerDialogFragment
import com.weldaza.fma.feature.profile.presentation.GenericErrorDialog
import com.weldaza.fma.feature.profile.presentation.NetworkErrorDialog
import com.weldaza.namastefitness.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.core.common.Result
import databinding.FragmentMoreBinding
import picker.PassQuery
import app.support.NavigationIntents
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.logging.Logger
import mapper.toClientId
import mapper.toClientState
import mapper.toMenuItem
import menu.MenuAdapter
import bottomnav.NavItemsViewModel
import menu.ReferralValidator
import menu.StateValidator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import presentation.ClientState
import presentation.Destination
import tracking.Tracker
import analytics.TrackingContext
import analytics.TrackingEvents
import app.navigation.setupToolbarWithNavController

/**
 * Displays a list of available navigation items as a menu.
 *
 * Menu items and the client details come from [ReferralValidator], scoped to this fragment.
 */
class MoreFragment : Fragment(R.layout.fragment_more), Toolbar.OnMenuItemClickListener, QuickPickerDialogFragment.Listener {

    /**
     * Scoped to this fragment through Koin, while the two view models below are shared with the
     * host activity.
     */
    private val presenter: ReferralValidator by viewModel()
    private val menuViewModel: NavItemsViewModel by sharedViewModel()
    private val routerViewModel: BookingViewModel by sharedViewModel()
    /**
     * Non-null only between the end of onViewCreated and onDestroyView, so code that touches views
     * must tolerate null.
     */
    private var binding: FragmentMoreBinding? = null

    /**
     * Each Destination maps to one StateValidator navigation action, except SignOut, which only
     * opens a confirmation dialog; ClientCheckIn converts its id with toClientId before
     * navigating.
     */
    private val destinationHandler: (Destination) -> Unit = { destination ->
        when (destination) {
            is Destination.Home -> findNavController().navigate(StateValidator.NavActions.home())
            is Destination.Schedule -> findNavController().navigate(StateValidator.NavActions.schedule())
            is Destination.Profile -> findNavController().navigate(StateValidator.NavActions.profile())
            is Destination.Settings -> findNavController().navigate(StateValidator.NavActions.settings())
            is Destination.Support -> findNavController().navigate(StateValidator.NavActions.support())
            is Destination.Help -> findNavController().navigate(StateValidator.NavActions.help())
            is Destination.SignOut -> showSignOutConfirmation()
            is Destination.Login -> findNavController().navigate(StateValidator.NavActions.login(AuthenticationActivity.StartMode.LOGIN))
            is Destination.SignUp -> findNavController().navigate(StateValidator.NavActions.signUp())
            is Destination.ClientCheckIn -> findNavController().navigate(StateValidator.NavActions.clientCheckIn(destination.id.toClientId()))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the view is recreated, so returning from the back stack tracks the screen
        // again.
        Tracker.track(TrackingContext.currentContext(), TrackingEvents.screenName())

        val b = FragmentMoreBinding.bind(view)
        val toolbar = b.moreToolbar
        val navController = findNavController()

        toolbar.setupToolbarWithNavController(navController)
        toolbar.inflateMenu(R.menu.menu_more)
        // Clicks on toolbar menu items are handled in onMenuItemClick.
        toolbar.setOnMenuItemClickListener(this)

        val moreAdapter = MenuAdapter().apply {
            setOnItemClick(destinationHandler)
        }
        b.moreList.adapter = moreAdapter

        // A divider is added only when the list uses a LinearLayoutManager, matching its
        // orientation; any other layout manager gets no divider.
        val layoutManager = b.moreList.layoutManager
        val linearLayoutManager = layoutManager as? LinearLayoutManager
        linearLayoutManager?.let {
            val dividerItemDecoration = DividerItemDecoration(context, it.orientation)
            b.moreList.addItemDecoration(dividerItemDecoration)
        }

        // Null emissions are skipped, so the presenter keeps its previous items until a non-null
        // list arrives.
        lifecycleScope.launch {
            menuViewModel.menuItems().collect { navItems ->
                navItems?.let { presenter.applyMenuItems(it) }
            }
        }

        // Mapping to menu items needs a Context; if the fragment is detached the update is
        // dropped.
        presenter.menuItems.observe(viewLifecycleOwner) { navItems ->
            context?.let {
                moreAdapter.submitItems(navItems.map { i -> i.toMenuItem(it) })
            }
        }

        presenter.clientState.observe(viewLifecycleOwner) { state ->
            renderClientState(state.toClientState())
        }

        presenter.locationSelectorVisible.observe(viewLifecycleOwner) { visible ->
            b.moreToolbar.menu.findItem(R.id.locationSelector).isVisible = visible
        }

        (childFragmentManager.findFragmentByTag(QUICK_PICKER_DIALOG_TAG) as? QuickPickerDialogFragment)?.setListener(this)

        // The LiveData observers above deliver only once the view lifecycle is started, which
        // comes after onViewCreated, so renderClientState sees this binding.
        this.binding = b
    }

    /**
     * Confirming runs presenter.refresh inside presenter.execute; cancelling passes a null
     * listener, so the dialog only dismisses.
     */
    private fun showSignOutConfirmation() {
        val builder = MaterialAlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.sign_out_confirmation_message))
            .setPositiveButton(R.string.sign_out) { _, _ ->
                presenter.execute { presenter.refresh() }
            }
            .setNegativeButton(
                R.string.cancel_button,
                null
            )
        builder.create().show()
    }

    /**
     * Returns without effect when the view is gone; Hidden collapses the header, Visible fills
     * name, check-in id and avatar.
     */
    private fun renderClientState(state: ClientState) {
        val b = binding ?: return
        when (state) {
            is ClientState.Hidden -> {
                b.moreClientContainer.visibility = View.GONE
            }

            is ClientState.Visible -> {
                b.moreClientContainer.visibility = View.VISIBLE

                val payload = state.profile
                b.moreClientName.text = payload.displayName

                // For an id value "A12", the spoken description uses "A 1 2": each character gets
                // a trailing space and trim drops the last one.
                val clientCheckInId = state.clientCheckInId
                if (clientCheckInId != null) {
                    // Spaces out the characters so screen readers spell the id out one by one.
                    b.moreClientCheckInId.contentDescription = getString(R.string.client_id_label, clientCheckInId.value.replace(Regex("."), "$0 ").trim())
                }

                // A null id clears the text and hides the view, so no stale id from an earlier
                // state stays visible.
                b.moreClientCheckInId.text = if (clientCheckInId != null) getString(R.string.client_id_label, clientCheckInId.value) else ""
                b.moreClientCheckInId.visibility = if (clientCheckInId == null) View.GONE else View.VISIBLE

                AvatarLoader.load(payload, b.moreUserIcon)
            }
        }
    }

    /**
     * Nothing is shown if the activity's fragment manager already holds a fragment under the
     * looked-up tag; otherwise a VolleyError gets the network dialog and anything else the generic
     * one.
     */
    private fun showError(error: Throwable) {
        val frg = activity?.supportFragmentManager?.findFragmentByTag("error dialog tag") as DialogFragment?
        if (frg == null) {
            if (error is VolleyError) {
                showError(NetworkErrorDialog())
            } else {
                showError(GenericErrorDialog())
            }
        }
    }

    /**
     * Shown through the child fragment manager, so the dialog belongs to this fragment.
     */
    private fun showError(dialogFragment: DialogFragment) {
        dialogFragment.show(childFragmentManager, "error_dialog_tag")
    }

    /**
     * On success the presenter refreshes before the routing refresh; a ReauthRequested value with
     * reauthRequired true is only logged here. Errors go to showError, and other result types are
     * ignored.
     */
    override fun onQuickPickerResult(result: Result<PassQuery>) {
        when (result) {
            is Result.Success<*> -> {
                presenter.refresh()
                val value = result.value as? PassQuery.ReauthRequested
                if (value?.reauthRequired == true) {
                    Logger.debug("onQuickPickerResult: ReauthRequested.")
                }
                routerViewModel.refreshRouting()
            }

            is Result.Error -> showError(result.error)

            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Returns true only for the location selector to consume the click; any other id, or a null
     * item, returns false.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.locationSelector -> {
                QuickPickerDialogFragment.newInstance(TrackingEvents.quickPickerEvent())
                    .apply { setListener(this@MoreFragment) }
                    .show(childFragmentManager, QUICK_PICKER_DIALOG_TAG)
                return true
            }

            else -> return false
        }
    }

    companion object {
        /**
         * Used both to show the picker and to find a restored one in onViewCreated, so the two
         * must match.
         */
        private const val QUICK_PICKER_DIALOG_TAG = "MoreFragment.QuickPickerDialogFragment"
    }

    /**
     * Needs a Context; if the fragment is detached, no authentication screen is started.
     */
    override fun onReauthRequired() {
        context?.let { NavigationIntents.startAuthentication(it) }
    }

    override fun onStart() {
        super.onStart()
        // Refreshes on every start, including coming back from another screen, so the client
        // header and menu are reloaded.
        presenter.refresh()
    }
}
