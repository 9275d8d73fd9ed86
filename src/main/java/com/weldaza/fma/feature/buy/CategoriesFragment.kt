/*
 * Shows service categories to buy from and reacts to the sign-in state, the location and the user
 * being bought for. onViewCreated sets up the toolbar, pull-to-refresh and list, then observes the
 * buy view model for refreshing, location-menu visibility and category results. It also observes
 * the shared booking view model for the title, the popup and selection changes. Category results
 * either fill the list adapter or switch to an empty layout showing a pricing-unavailable message
 * or an error with a retry action. Tapping a category starts BuyActivity for a result, and the
 * success code opens a purchase dialog.
 */
package com.weldaza.fma.feature.buy

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.common.view.setSafeClickListener as setOnDebouncedClickListener
import com.weldaza.fma.feature.location.QuickPickerDialogFragment
import com.weldaza.namastefitness.R
import app.navigation.setupToolbarWithNavController
import app.support.NavigationIntents
import app.support.PurchaseSuccessDialog
import app.ui.graphics.tintAll
import booking.BookingViewModel
import booking.ProfileEvent
import app.core.common.Result
import databinding.FragmentCategoriesBinding
import domain.ServiceCategoryEntity
import drawables.getTintedDrawable
import errors.NetworkException
import errors.PricingException
import app.logging.Logger
import mappers.toParcelable
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import paymentcard.BuyViewModel
import paymentcard.GenderValidator
import paymentcard.MainNavigationDirections
import picker.PassQuery
import popup.UserSelectionPopupWindow
import analytics.TrackingEvents

/**
 * Lists the POS service categories. Clicking on a category opens [BuyActivity] to buy from it.
 * Allows the user to change the selected location and to pick another user to buy for.
 * Signed-out users are asked to sign in or to create an account.
 */
class CategoriesFragment : Fragment(R.layout.fragment_categories), Toolbar.OnMenuItemClickListener,
    QuickPickerDialogFragment.Listener {

    // View bindings are created in onViewCreated() and cleared in onDestroyView().
    private var binding: FragmentCategoriesBinding? = null

    // View model.
    val buyViewModel: BuyViewModel by viewModel()

    /**
     * Koin's sharedViewModel scopes this instance to the host activity, so the toolbar layout, the
     * user picker popup and other fragments of that activity see the same user selection.
     */
    private val categoriesViewModel: BookingViewModel by sharedViewModel()

    // Provides UI to select a user to buy for
    private var userPicker: UserSelectionPopupWindow? = null

    // Launches BuyActivity for a category and handles its result
    private val cartResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Registered as a field initializer because activity-result launchers must be
            // registered before the fragment is created; every BuyActivity result comes back
            // through onCartResult.
            onCartResult(it)
        }

    companion object {}

    /**
     * Updates the signed-in or signed-out state each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        // Runs after onViewCreated, so the binding is normally set here; on each start the
        // signed-in or signed-out content is shown again.
        updateAuthState(buyViewModel.isLoggedIn)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is stored in the field only at the end of this block. LiveData delivers
        // values only once the view lifecycle is started, which is after this method returns, so
        // handlers that read the field find it set.
        with(FragmentCategoriesBinding.bind(view)) {
            // Toolbar, navigation, toolbar menu, refresh, category list, selectable users.
            toolbarLayout.lifecycleOwner = viewLifecycleOwner
            toolbarLayout.viewModel = categoriesViewModel
            toolbarLayout.toolbar.also { toolbar ->
                setupToolbarWithNavController(toolbar, findNavController())
                toolbar.inflateMenu(R.menu.menu_pos_categories)
                toolbar.setOnMenuItemClickListener(this@CategoriesFragment)
            }
            swipeRefresh.setOnRefreshListener(::onSwipeRefresh)
            categoryList.apply {
                // Assumes the layout gives the list a LinearLayoutManager; any other manager fails
                // this cast with an exception.
                addItemDecoration(
                    DividerItemDecoration(
                        context,
                        (layoutManager as LinearLayoutManager).orientation
                    )
                )
                // The adapter receives itemClicked as its row callback, and handleCategoriesState
                // later finds it again by casting to this type.
                adapter = GenderValidator(::itemClicked)
            }

            // Fragment specific observations.
            buyViewModel.refreshing().observe(viewLifecycleOwner, { applyRefreshing(this, it) })
            // The location menu item stays in the inflated menu; this observer only toggles its
            // visibility.
            buyViewModel.locationSelectorVisible()
                .observe(viewLifecycleOwner, { updateLocationMenu(this, it) })
            buyViewModel.categoriesState()
                .observe(viewLifecycleOwner, { handleCategoriesState(this, it) })

            // Initialize buy for user flow.
            categoriesViewModel.userName.observe(viewLifecycleOwner, { updateTitle(this, it) })
            categoriesViewModel.popupVisible
                .observe(viewLifecycleOwner, { showPopupAnchored(this, it) })
            categoriesViewModel.selectionChanged
                .observe(viewLifecycleOwner, { onSelectionChanged(it) })

            // The popup is given the same shared booking view model, so a user picked in it
            // reaches selectionChanged and userName below.
            userPicker = UserSelectionPopupWindow(
                requireContext(),
                layoutInflater,
                viewLifecycleOwner,
                categoriesViewModel,
                R.string.who_are_you_buying_for
            )

            // Set the binding for this view. We clear this binding in onDestroyView().
            binding = this
        }
    }

    /**
     * When clearing the view bindings clear our [binding] reference.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Helpers that run after the view is gone read this null and return without touching
        // views.
        binding = null
    }

    // ---------------------------------------------------------------------------------------------
    //
    //  Menu
    //
    // ---------------------------------------------------------------------------------------------

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // A null item makes the subject null, which falls to the else branch and reports the click
        // as unhandled.
        return when (item?.itemId) {
            R.id.locationSelector -> {
                // The dialog is shown in the child fragment manager with this fragment as its
                // listener, and its answer arrives in onQuickPickerResult.
                QuickPickerDialogFragment.newInstance(
                    TrackingEvents.source()
                ).also {
                    it.setListener(this)
                }.show(
                    childFragmentManager,
                    "CategoriesFragment.QuickPickerDialogFragment"
                )
                true
            }
            else -> false
        }
    }

    /**
     * [QuickPickerDialogFragment.Listener] result indicating success or failure.
     */
    override fun onQuickPickerResult(result: Result<PassQuery>) {
        // On success the categories are refreshed and the booking view model is reloaded; an error
        // is routed through showError to the empty layout.
        when (result) {
            is Result.Success -> {
                // The location selection was successful. Refresh the categories.
                buyViewModel.refresh()
                // Log when the result requested re-authentication.
                if (result.value is PassQuery.ReauthRequested && result.value.requested) {
                    // Only logged when the value is the ReauthRequested case and its requested
                    // flag is true; the smart cast makes requested readable here.
                    Logger.instance.debug("onQuickPickerResult: ReauthRequested.")
                }
                // Reload the buy for user view model.
                categoriesViewModel.reload()
            }
            is Result.Error -> showError(result.error)
        }
    }

    /**
     * Any result code other than 555 is ignored, including a cancelled BuyActivity.
     */
    private fun onCartResult(result: ActivityResult) {
        // Result code sent back when a purchase completed
        if (result.resultCode == 555) {
            // Both extras are null when the result carries no intent, and they are passed to the
            // dialog as they are.
            val productName =
                result.data?.getStringExtra("ShoppingCart.ARG_PRODUCT_NAME")
            val userFirstName =
                result.data?.getStringExtra("ShoppingCart.ARG_USER_FIRST_NAME")

            PurchaseSuccessDialog.newInstance(
                requireContext(),
                childFragmentManager,
                "success dialog tag",
                null,
                productName,
                userFirstName
            ).show(
                childFragmentManager,
                "success dialog tag"
            )
        }
    }

    // ---------------------------------------------------------------------------------------------
    //
    //  Internal functions
    //
    // ---------------------------------------------------------------------------------------------

    private fun itemClicked(item: ServiceCategoryEntity) {
        // When the fragment is detached the context is null and nothing is launched.
        context?.let { context ->
            val categoryIntent = Intent(context, BuyActivity::class.java).apply {
                // BuyActivity receives the category as a parcelable under this key.
                putExtra("posServicesFragment_ARG_CATEGORY", item.toParcelable(context))
            }
            cartResultLauncher.launch(categoryIntent)
        }
    }

    private fun onSelectionChanged(event: ProfileEvent) {
        // The event contents are not read; any selection change triggers the same refresh as a
        // pull-to-refresh.
        refreshCategories()
    }

    private fun onSwipeRefresh() {
        refreshCategories()
    }

    private fun applyRefreshing(binding: FragmentCategoriesBinding, refreshing: Boolean) {
        binding.swipeRefresh.isRefreshing = refreshing
    }

    private fun updateLocationMenu(binding: FragmentCategoriesBinding, visible: Boolean) {
        binding.toolbarLayout.toolbar.menu.findItem(R.id.locationSelector)
            .isVisible = visible
    }

    private fun handleCategoriesState(
        binding: FragmentCategoriesBinding,
        result: Result<List<ServiceCategoryEntity>>,
    ) {
        when (result) {
            is Result.Success -> {
                val list = result.value
                val empty = list.isEmpty()
                // An empty success list shows the empty layout with no error, which leads to the
                // pricing-unavailable message; a non-empty list shows the list again.
                updateEmptyState(empty)
                (binding.categoryList.adapter as? GenderValidator)?.submitList(list)
            }
            is Result.Error -> showError(result.error)
        }
    }

    private fun updateTitle(binding: FragmentCategoriesBinding, userName: String?) {
        // With a non-null name the title uses the buy-for-user string with that name; with null it
        // falls back to the plain buy tab title.
        binding.toolbarLayout.toolbar.title =
            userName?.let { getString(R.string.buy_for_user, it) } ?: getString(R.string.navigation_tab_buy)
    }

    private fun showPopupAnchored(binding: FragmentCategoriesBinding, visible: Boolean) {
        // The popup drops down from the toolbar each time the observed value arrives.
        userPicker?.showAsDropDown(binding.toolbarLayout.toolbar)
    }

    private fun retryRefresh() = refreshCategories()

    private fun refreshCategories() {
        // Pull-to-refresh, the retry action and selection changes all pass true here, while the
        // location result and the first signed-in load call refresh with no argument.
        buyViewModel.refresh(true)
    }

    private fun updateEmptyState(
        empty: Boolean,
        error: Throwable? = null
    ) {
        // The list and the empty layout are always toggled opposite each other, so exactly one of
        // them is visible.
        val binding = this.binding ?: return
        binding.categoryList.isVisible = !empty
        binding.emptyLayout.isVisible = empty
        if (empty) {
            // Example: a NetworkException gives the network-unavailable message, a
            // PricingException or any other error gives the pricing-didn't-load message, and no
            // error gives the pricing-unavailable view.
            if (error is NetworkException) {
                showErrorState(
                    binding.emptyLayout.context.getString(R.string.generic_error_message_network_unavailable)
                )
            } else if (error is PricingException) {
                showErrorState(
                    binding.emptyLayout.context.getString(R.string.sorry_pricing_didnt_load)
                )
            } else if (error == null) {
                showPricingUnavailable()
            } else {
                showErrorState(
                    binding.emptyLayout.context.getString(R.string.sorry_pricing_didnt_load)
                )
            }
        }
    }

    /**
     * The empty layout's views are shared with showErrorState, so this method resets every
     * property that method sets: image, header, subheader text, drawables, click handler and
     * style.
     */
    private fun showPricingUnavailable() {
        val binding = this.binding ?: return
        binding.emptyImage.setImageDrawable(
            getTintedDrawable(
                binding.root.context,
                ContextCompat.getColor(binding.root.context, R.color.aurora_neutral_2),
                R.drawable.ic_not_available
            )
        )
        binding.emptyHeader.setText(R.string.pricing_isnt_available)
        binding.emptySubheader.apply {
            setText(R.string.try_again_later)
            setCompoundDrawables(null, null, null, null)
            // Replaces the retry handler left by showErrorState with one that does nothing.
            setOnDebouncedClickListener { }
            TextViewCompat.setTextAppearance(this, R.style.Aurora_Subhead_Secondary)
        }
    }

    private fun showErrorState(message: String) {
        val binding = this.binding ?: return
        binding.emptyImage.setImageDrawable(
            getTintedDrawable(
                binding.root.context,
                ContextCompat.getColor(binding.root.context, R.color.aurora_neutral_2),
                R.drawable.ic_error
            )
        )
        // The subheader becomes a retry action styled in the brand colour, with a tinted refresh
        // icon at its start.
        binding.emptyHeader.text = message
        binding.emptySubheader.apply {
            TextViewCompat.setTextAppearance(
                this,
                R.style.Aurora_Body_BrandSecondary
            )
            text = binding.root.context.getString(R.string.refresh)
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_refresh,
                0,
                0,
                0
            )
            compoundDrawables.tintAll(binding.root.context, R.attr.brandColorSecondary)
            setOnDebouncedClickListener {
                // The retry runs the same refresh as a pull-to-refresh.
                retryRefresh()
            }
        }
    }

    private fun updateLoggedInState(isLoggedIn: Boolean) {
        val binding = this.binding ?: return
        // The signed-out container and the signed-in content are toggled opposite each other.
        binding.loggedOutState.loggedOutState.isVisible = !isLoggedIn
        binding.loggedInState.isVisible = isLoggedIn
    }

    private fun updateAuthState(isLoggedIn: Boolean) {
        val binding = this.binding ?: return
        if (isLoggedIn) {
            updateLoggedInState(true) // Show the signed-in content
            // Load categories when the list is empty.
            if (binding.categoryList.adapter?.itemCount == 0) {
                buyViewModel.refresh()
            }
        } else {
            // The sign-in and create-account buttons are set up again on every start while signed
            // out, each opening the authentication flow in its own start mode.
            binding.loggedOutState.header.setText(R.string.sign_in_to_browse_header)
            binding.loggedOutState.signIn.setOnDebouncedClickListener {
                findNavController().navigate(
                    MainNavigationDirections.authDirections(AuthenticationActivity.StartMode.LOGIN)
                )
            }
            binding.loggedOutState.createAccount.setOnDebouncedClickListener {
                findNavController().navigate(
                    MainNavigationDirections.authDirections(AuthenticationActivity.StartMode.CREATE_ACCOUNT)
                )
            }
            updateLoggedInState(false) // Show the signed-out prompt
        }
    }

    /**
     * Handles displaying error messages.
     *
     * @param throwable The error that occurred.
     */
    private fun showError(
        throwable: Throwable
    ) {
        // Any error is shown as an empty list, hiding the category list even if it held rows.
        updateEmptyState(true, throwable)
    }

    override fun requestSignIn() {
        // Does nothing while the fragment is detached and has no context.
        context?.let { NavigationIntents.signIn(it) }
    }

}
