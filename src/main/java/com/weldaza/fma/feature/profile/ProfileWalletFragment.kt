package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.core.common.Result
import booking.BookingViewModel
import booking.ProfileEvent
import com.android.volley.VolleyError
import com.weldaza.fma.feature.profile.presentation.GenericErrorDialog
import com.weldaza.fma.feature.profile.presentation.NetworkErrorDialog
import com.weldaza.fma.feature.profile.presentation.PaymentState
import com.weldaza.namastefitness.R
import databinding.FragmentProfileWalletBinding
import feature.profile.ProfileWalletAdapter
import feature.profile.ProfileWalletViewModel

/**
 * The profile screen's wallet tab: the member's payment methods, account balance and purchases.
 */
class ProfileWalletFragment : Fragment(R.layout.fragment_profile_wallet) {

    // Koin's viewModel(): the fragment's own wallet view model.
    private val walletViewModel: ProfileWalletViewModel by lazy(LazyThreadSafetyMode.NONE) {
        WalletViewModelInit(this, null, WalletViewOwnerProvider(this), null)() as ProfileWalletViewModel
    }

    // Koin's sharedViewModel(): the booking view model of the activity, shared with the other tabs.
    private val profileViewModel: BookingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        WalletProfileInit(this, null, WalletOwnerProvider(this), null)() as BookingViewModel
    }

    companion object {

        fun create(): ProfileWalletFragment {
            return ProfileWalletFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = FragmentProfileWalletBinding.bind(view)

        viewBinding.swipeRefresh.setOnRefreshListener {
            walletViewModel.fetchPaymentMethods(forceRefresh = true)
        }
        walletViewModel.loading.observe(viewLifecycleOwner) { loading ->
            viewBinding.swipeRefresh.isRefreshing = loading
        }
        walletViewModel.paymentMethods.observe(viewLifecycleOwner) { result ->
            renderPaymentMethods(view, viewBinding, result)
        }
        // A change of the selected user on another screen reloads this list for them.
        profileViewModel.selectionChanged.observe(viewLifecycleOwner) { event ->
            reloadOnProfileEvent(event)
        }
        // Initial load runs after observers are attached, so its first states are rendered.
        walletViewModel.fetchPaymentMethods(forceRefresh = false)
    }

    private fun renderPaymentMethods(
        view: View,
        binding: FragmentProfileWalletBinding,
        result: Result<List<PaymentState>>
    ) {
        when (result) {
            is Result.Success -> binding.list.adapter = ProfileWalletAdapter(view.context, result.value)
            // An error shows a dialog and leaves the current list in place.
            is Result.Error -> showError(result.error)
        }
    }

    private fun showError(throwable: Throwable) {
        // Volley errors get the network dialog, any other the generic one; while one is shown under
        // its tag, repeated errors add no copies.
        val isNetworkError = throwable is VolleyError
        val tag = if (isNetworkError) "Wallet.NETWORK_ERROR_DIALOG_TAG" else "Wallet.GENERIC_ERROR_DIALOG_TAG"
        // With no activity attached the dialog is silently skipped.
        val fragmentManager = activity?.supportFragmentManager ?: return
        if (fragmentManager.findFragmentByTag(tag) == null) {
            (if (isNetworkError) NetworkErrorDialog() else GenericErrorDialog()).show(fragmentManager, tag)
        }
    }

    // Any profile event forces the payment methods to be reloaded.
    private fun reloadOnProfileEvent(event: ProfileEvent) {
        walletViewModel.fetchPaymentMethods(forceRefresh = true)
    }
}
