/*
 * Shows passes in a swipe-to-refresh list and keeps the list in step with two view models. A
 * swipe, or a selection event from the activity-shared BookingViewModel, calls reload with
 * forceReload set. PassesViewModel's refresh state toggles the spinner, and its UI state either
 * opens an error dialog or installs a fresh adapter. A link action from a list item navigates to
 * the destination the passes view model supplies.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.android.volley.VolleyError
import com.weldaza.fma.feature.profile.presentation.GenericErrorDialog
import com.weldaza.fma.feature.profile.presentation.NetworkErrorDialog
import com.weldaza.namastefitness.R
import feature.profile.PassesListAdapter
import feature.profile.PassesViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import presentation.ActionState
import t6.PassesUiState
import databinding.FragmentPassesBinding
import booking.BookingViewModel
import booking.ProfileEvent

class ProfilePassesFragment : Fragment(R.layout.fragment_profile_passes) {

    private val passesViewModel: PassesViewModel by viewModel()

    private val profileViewModel: BookingViewModel by sharedViewModel()

    /**
     * Only LinkAction is handled; every other action state from the adapter is ignored.
     */
    private val actionHandler = fun(actionState: ActionState) {
        if (actionState is ActionState.LinkAction) {
            navigateToDestination()
        }
    }

    companion object {

        fun newInstance(): ProfilePassesFragment {
            return ProfilePassesFragment()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = FragmentPassesBinding.bind(view)

        viewBinding.swipeRefresh.setOnRefreshListener {
            refreshPasses(this)
        }
        passesViewModel.refreshState().observe(viewLifecycleOwner) { refreshing ->
            bindRefreshState(viewBinding, refreshing)
        }
        passesViewModel.uiState().observe(viewLifecycleOwner) { state ->
            renderPasses(view, viewBinding, state)
        }
        profileViewModel.selectionChanged.observe(viewLifecycleOwner) { event ->
            reloadOnProfileEvent(event)
        }
        // Loading starts only after every observer is attached to the view lifecycle.
        passesViewModel.load()
    }

    private fun navigateToDestination() {
        findNavController().navigate(passesViewModel.destination())
    }

    private fun showDialog(tag: String, dialog: DialogFragment) {
        // Does nothing when the fragment has no activity, and the isAdded check keeps a dialog
        // that is already showing from being shown a second time.
        activity?.supportFragmentManager?.let { if (!dialog.isAdded) dialog.show(it, tag) }
    }

    private fun showError(throwable: Throwable) {
        // Volley failures get the network dialog and anything else gets the generic one. An
        // existing dialog under the same tag is reused rather than created again, so the tag
        // literal used to find a dialog must match the one used to show it.
        if (throwable is VolleyError) {
            val dialog = activity?.supportFragmentManager?.findFragmentByTag("Passes.NETWORK_ERROR_DIALOG_TAG") as DialogFragment?
                ?: NetworkErrorDialog()

            showDialog("Passes.NETWORK_ERROR_DIALOG_TAG", dialog)
        } else {
            val dialog = activity?.supportFragmentManager?.findFragmentByTag("Passes.GENERIC_ERROR_DIALOG_TAG") as DialogFragment?
                ?: GenericErrorDialog()

            showDialog("Passes.GENERIC_ERROR_DIALOG_TAG", dialog)
        }
    }

    private fun refreshPasses(fragment: ProfilePassesFragment) {
        fragment.passesViewModel.reload(forceReload = true)
    }

    private fun bindRefreshState(binding: FragmentPassesBinding, isRefreshing: Boolean) {
        // For example, true hides the list and shows the spinner, and false shows the list and
        // stops the spinner.
        binding.list.visibility = if (isRefreshing) View.GONE else View.VISIBLE
        binding.swipeRefresh.isRefreshing = isRefreshing
    }

    private fun renderPasses(
        view: View,
        binding: FragmentPassesBinding,
        state: PassesUiState
    ) {
        val errorState = if (state is PassesUiState.ErrorState) state else null


        // An error state stops here and leaves the current adapter in place.
        if (errorState != null) {
            showError(errorState.error)
            return
        }

        val loadedState = if (state is PassesUiState.LoadedState) state else null

        // Each loaded state builds a new adapter from the enabled flag and the passes and replaces
        // the old one; states that are neither error nor loaded change nothing.
        loadedState?.let { state ->
            PassesListAdapter(
                state.flags().enabled,
                view.context,
                state.passes
            ).let { adapter ->
                adapter.setListener(actionHandler)
                binding.list.adapter = adapter
            }
        }
    }


    // Any profile event forces the passes to be reloaded.
    private fun reloadOnProfileEvent(event: ProfileEvent) {
        passesViewModel.reload(forceReload = true)
    }
}
