/*
 * Shows the member's wallet from ProfileWalletViewModel and refreshes it on swipe, after a card is
 * added or removed, and on profile events from the activity's shared BookingViewModel. Observers
 * are attached first, then the initial fetch runs, so its first states reach the screen. Each
 * successful list gets a fresh adapter wired to two callbacks. The add-card callback asks the view
 * model for a check whose answer comes back through events to onAddCardCheck. The remove callback
 * asks for confirmation, observes the removal and reloads. Errors open one dialog per kind.
 */
package com.weldaza.fma.feature.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.common.Result
import booking.BookingViewModel
import booking.ProfileEvent
import com.android.volley.VolleyError
import com.weldaza.fma.feature.profile.presentation.GenericErrorDialog
import com.weldaza.fma.feature.profile.presentation.NetworkErrorDialog
import com.weldaza.fma.feature.profile.presentation.PaymentState
import com.weldaza.fma.views.AddPaymentCardActivity
import com.weldaza.namastefitness.R
import databinding.FragmentProfileWalletBinding
import feature.profile.ProfileWalletAdapter
import domain.PaymentMethod2
import feature.profile.ProfileWalletViewModel
import state.ProfileWalletState

/**
 * The profile screen's wallet tab: the member's payment methods, account balance and purchases;
 * a card's trash can removes it, the add-card link opens the add-card screen once the member's
 * profile has what the studio requires.
 */
class ProfileWalletFragment : Fragment(R.layout.fragment_profile_wallet) {

    // Koin's viewModel(): the fragment's own wallet view model.
    private val walletViewModel: ProfileWalletViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Created on first access with no locking, so it must only be touched from the main
        // thread.
        WalletViewModelInit(this, null, WalletViewOwnerProvider(this), null)() as ProfileWalletViewModel
    }

    // Koin's sharedViewModel(): the booking view model of the activity, shared with the other tabs.
    private val profileViewModel: BookingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Owned through WalletOwnerProvider rather than WalletViewOwnerProvider, so it can outlive
        // this fragment.
        WalletProfileInit(this, null, WalletOwnerProvider(this), null)() as BookingViewModel
    }

    /**
     * Does not open the screen itself; the check's answer arrives through walletViewModel.events.
     */
    private val onAddCard: () -> Unit = { walletViewModel.checkAddPaymentRequiredInfo() }
    /**
     * Receives the adapter position of the tapped item.
     */
    private val onRemoveCard: (Int) -> Unit = { position -> confirmRemove(position) }

    // A card added on the add-card screen reloads the list.
    private val addCardLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) walletViewModel.fetchPaymentMethods(forceRefresh = true)
    }

    companion object {

        fun create(): ProfileWalletFragment {
            return ProfileWalletFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view already inflated from the constructor's layout.
        val viewBinding = FragmentProfileWalletBinding.bind(view)

        viewBinding.swipeRefresh.setOnRefreshListener {
            walletViewModel.fetchPaymentMethods(forceRefresh = true)
        }
        // The swipe spinner follows the view model's loading flag, both for swipe refreshes and
        // for other fetches.
        walletViewModel.loading.observe(viewLifecycleOwner) { loading ->
            viewBinding.swipeRefresh.isRefreshing = loading
        }
        // Observed with the view's lifecycle, so a recreated view receives the latest result
        // again.
        walletViewModel.paymentMethods.observe(viewLifecycleOwner) { result ->
            renderPaymentMethods(view, viewBinding, result)
        }
        // A change of the selected user on another screen reloads this list for them.
        profileViewModel.selectionChanged.observe(viewLifecycleOwner) { event ->
            reloadOnProfileEvent(event)
        }
        // Each state from the add-card check leads to the add-card screen, a prompt, or an error.
        walletViewModel.events.observe(viewLifecycleOwner) { state ->
            onAddCardCheck(state)
        }
        // Initial load runs after observers are attached, so its first states are rendered.
        walletViewModel.fetchPaymentMethods(forceRefresh = false)
    }

    private fun renderPaymentMethods(
        view: View,
        binding: FragmentProfileWalletBinding,
        result: Result<List<PaymentState>>
    ) {
        // Success replaces the adapter with a new one each time, attaching both callbacks again.
        when (result) {
            is Result.Success -> binding.list.adapter = ProfileWalletAdapter(view.context, result.value).apply {
                setActionClickListener(onAddCard)
                setItemClickListener(onRemoveCard)
            }
            // An error shows a dialog and leaves the current list in place.
            is Result.Error -> showError(result.error)
        }
    }

    private fun showError(throwable: Throwable) {
        // Volley errors get the network dialog, any other the generic one; while one is shown under
        // its tag, repeated errors add no copies.
        val isNetworkError = throwable is VolleyError
        // A separate tag per kind lets a network dialog and a generic dialog be shown at the same
        // time, but never two of the same kind.
        val tag = if (isNetworkError) "Wallet.NETWORK_ERROR_DIALOG_TAG" else "Wallet.GENERIC_ERROR_DIALOG_TAG"
        // With no activity attached the dialog is silently skipped.
        val fragmentManager = activity?.supportFragmentManager ?: return
        // Shows a new dialog only if none is currently registered under that tag.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            (if (isNetworkError) NetworkErrorDialog() else GenericErrorDialog()).show(fragmentManager, tag)
        }
    }

    /** The add-card link's check: the add-card screen, or the profile to complete first. */
    private fun onAddCardCheck(state: ProfileWalletState) {
        // The add-card screen opens with null and false as its extra arguments. A RESULT_OK from
        // it reloads the list through addCardLauncher.
        when (state) {
            ProfileWalletState.Ready ->
                addCardLauncher.launch(AddPaymentCardActivity.newIntent(requireContext(), null, false))
            is ProfileWalletState.MissingInfo -> AlertDialog.Builder(requireContext())
                .setMessage(state.message)
                .setPositiveButton(R.string.wallet_complete_profile) { _, _ ->
                    startActivity(Intent(requireContext(), EditProfileActivity::class.java))
                }
                .setNegativeButton(R.string.wallet_cancel, null)
                .show()
            // An IllegalStateException is not a VolleyError, so this shows the generic dialog.
            ProfileWalletState.Unavailable -> showError(IllegalStateException("The card check could not be made"))
        }
    }

    /** The trash can of a card: asks, removes the card, then reloads the list. */
    private fun confirmRemove(position: Int) {
        // Returns silently if the view is gone, the adapter is not a ProfileWalletAdapter, or the
        // item at that position is not a credit card. For example, the add-card row or another
        // kind of payment method does nothing.
        val list = view?.findViewById<RecyclerView>(R.id.list) ?: return
        val state = (list.adapter as? ProfileWalletAdapter)?.getItem(position) as? PaymentState.PaymentMethodState
        val card = state?.paymentMethodEntity as? PaymentMethod2.CreditCardType2 ?: return
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.profile_wallet_remove_payment_method)
            .setMessage(R.string.wallet_remove_card_message)
            .setPositiveButton(R.string.wallet_remove_card_confirm) { _, _ -> removeCard(card.id) }
            .setNegativeButton(R.string.wallet_cancel, null)
            .show()
    }

    private fun removeCard(uniqueId: String) {
        // The callback passed in does nothing; the outcome is read from the returned LiveData.
        // Success forces a reload, and failure opens the error dialog.
        walletViewModel.removePaymentMethod(uniqueId) {}.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> walletViewModel.fetchPaymentMethods(forceRefresh = true)
                is Result.Error -> showError(result.error)
            }
        }
    }

    // Any profile event forces the payment methods to be reloaded.
    private fun reloadOnProfileEvent(event: ProfileEvent) {
        // The event's content is ignored; any event triggers a forced reload.
        walletViewModel.fetchPaymentMethods(forceRefresh = true)
    }
}
