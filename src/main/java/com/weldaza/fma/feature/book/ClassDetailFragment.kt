package com.weldaza.fma.feature.book

import alertdialog.AlertDialogBuilder
import app.support.AnalyticsTracker
import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import app.navigation2.AuthenticationActivityArgs
import booking.BookingAction
import booking.CancelAction
import booking.FitmetrixData
import bookingflow.BookingViewModel
import calendar.toCalendarEvent
import checkin.CheckInOutsideWindowException
import app.classdetail.nav.ClassDetailFragmentArgs
import app.classdetail.nav.ClassDetailNavDirections
import com.android.volley.VolleyError
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.buy.BuyActivity
import com.weldaza.fma.feature.common.view.expandableText
import com.weldaza.fma.feature.profile.CallToCompleteProfileFragment
import com.weldaza.fma.feature.profile.EditProfileActivity
import com.weldaza.fma.feature.profile.presentation.GenericErrorDialog
import com.weldaza.fma.feature.profile.presentation.NetworkErrorDialog
import com.weldaza.fma.views.AddPaymentCardActivity
import com.weldaza.fma.views.fragments.FMAFragment
import com.weldaza.namastefitness.R
import com.google.android.material.snackbar.Snackbar
import com.mindbodyonline.gatekeeper.GateKeeper
import com.mindbodyonline.syrenix.ui.SyreNixFragment
import com.mindbodyonline.syrenix.ui.param.toAndroid
import customtabs.branded
import databinding.FragmentClassDetailBinding
import enforcement.Requirements
import errors.CheckInFailedException
import logging.Logger
import model.CalendarEntry
import model.ClassDetails
import model.SpotState
import network.NetworkException
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.core.common.Result
import parcel.SubscriberCardInfo
import permissionevents.PermissionEvent
import permissionevents.PermissionResult
import app.analytics.spot.SyreNixAnalytics
import profile.AllowCreateProfileResult
import prompts.ProfileDialogs
import share.ShareIntentBuilder
import toolbarutils.setCloseNavigation
import analytics.TrackingContext
import analytics.TrackingEvents
import tracking.trackEvent
import appointmentdetail.ClassDetailViewModel

/**
 * A fragment representing the detailed information of a class.
 */
class ClassDetailFragment : FMAFragment(), Toolbar.OnMenuItemClickListener {

    companion object {
        private const val ERROR_DIALOG_TAG = "error dialog tag"
        private const val SUCCESS_DIALOG_TAG = "success dialog tag"
    }

    private var binding: FragmentClassDetailBinding? = null
    private val navArgs: ClassDetailFragmentArgs by navArgs()

    private val viewModel: ClassDetailViewModel by viewModel()

    // View model scoped to the parent activity.
    private val sharedViewModel: BookingViewModel by sharedViewModel()

    private var customTabsSession: CustomTabsSession? = null

    // Whether a booked result shows the confirmation and leaves the screen. Cleared once the
    // "spot not available" dialog is dismissed.
    private var isInitialBooking: Boolean = true

    // region Activity result launchers
    private val buyLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onBuyResult(result)
        }

    private val signInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSignInResult(result)
        }

    private val profileLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onProfileResult(result)
        }

    private val addCardLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onAddCardResult(result)
        }

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Register for the result of profile update dialog
        registerProfileResultListeners()

        // Register for the result of a reservation
        registerReservationResultListener()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = FragmentClassDetailBinding.inflate(inflater)
        this.binding = binding

        // Bind the view models
        binding.setViewModel(viewModel)
        binding.setBookingViewModel(sharedViewModel)
        binding.lifecycleOwner = viewLifecycleOwner

        // Set the toolbar
        binding.toolbarLayout.toolbar.also { toolbar ->
            toolbar.setupWithNavController(findNavController())

            // If this screen is from the legacy flow, provide a close navigation
            if (navArgs.isFromLegacy) {
                // From the legacy flow, closing finishes the whole host activity rather than
                // navigating up.
                toolbar.setCloseNavigation { activity?.finish() }
            }

            // Add the menu with share option
            toolbar.inflateMenu(R.menu.menu_class_detail)
            toolbar.setOnMenuItemClickListener(this)
        }

        // Set the description expand/collapse behaviour
        binding.classDescription.descriptionText.expandableText(viewLifecycleOwner)
        binding.classDescription.prerequisiteNotes.expandableText(viewLifecycleOwner)

        // Return the view as defined by the databinding code
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackEvent(TrackingContext.current(), TrackingEvents.classDetailsViewed())
        checkCalendarPermissions()
        // The class is loaded, or the pending booking carried out, every time the view is created,
        // including when the user returns from the back stack.
        viewModel.bookOrReload(navArgs.classId, navArgs.date, navArgs.location)

        // The tab service is bound for this fragment's view only. The session keeps the navigation
        // callback, so hiding a Fitmetrix tab reloads the class. The livestream tab is built
        // without the session, so closing it does not reload.
        CustomTabsClient.bindCustomTabsService(
            requireContext(),
            "com.android.chrome",
            object : CustomTabsServiceConnection() {
                override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                    // warmup(0L) asks the browser to start its process early so the first tab
                    // opens faster. Zero is the only flags value the API accepts.
                    client.warmup(0L)
                    customTabsSession = client.newSession(object : CustomTabsCallback() {
                        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
                            super.onNavigationEvent(navigationEvent, extras)
                            // Reload the class once the custom tab is hidden
                            if (navigationEvent == CustomTabsCallback.TAB_HIDDEN) {
                                viewModel.bookOrReload(navArgs.classId, navArgs.date, navArgs.location)
                            }
                        }
                    })
                }

                override fun onServiceDisconnected(name: ComponentName?) {}
            }
        )

        viewModel.calendarState.title.observe(viewLifecycleOwner) { onTitleChanged(it) }
        viewModel.calendarState.permissionRequest.observe(viewLifecycleOwner) { onCalendarPermissionNeeded(it) }

        val permissions = arrayOf(WRITE_CALENDAR, READ_CALENDAR)
        activity?.let {
            GateKeeper.bind(it, javaClass.simpleName, this, this)
        }
        activity?.let {
            val tag = javaClass.simpleName
            // The same simple class name is used as the GateKeeper tag for binding, for
            // registering the listener and for looking up the results, so all three must stay in
            // step or permission events will not reach this fragment.
            GateKeeper.registerListener(it, tag, this)
            (GateKeeper.resultsByTag[tag] as MutableLiveData<PermissionEvent>?)?.observe(this) { event ->
                onPermissionEvent(permissions, event)
            }
        }

        sharedViewModel.navigateToBilling.observe(viewLifecycleOwner) { onNavigateToBilling(it) }
        viewModel.spotReservation.navigation.observe(viewLifecycleOwner) { onSubscriptionStateChanged(it) }
        viewModel.syreNix.request.observe(viewLifecycleOwner) { onSyreNixSelected(it) }
        viewModel.errorState.error.observe(viewLifecycleOwner) { onBookingError(it) }
        viewModel.bookingAction.observe(viewLifecycleOwner) { onBookingAction(it) }
        viewModel.requirements.observe(viewLifecycleOwner) { onRequirementsChecked(it) }
        viewModel.cancelAction.observe(viewLifecycleOwner) { onCancelAction(it) }
        viewModel.reloadState.reload.observe(viewLifecycleOwner) { onReloadRequested(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released with the view. Code that may run later, such as callbacks and
        // snackbars, reads it as nullable.
        binding = null
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share -> shareClassDetails()
        }

        // Returning false reports the click as not consumed, even for share.
        return false
    }

    /**
     * Shares the details of a class. This will generate a text based message of the details, and
     * then launch activity to share those details.
     */
    private fun shareClassDetails() {
        // Sharing is skipped silently when the fragment is detached or there is no class info yet.
        val context = context ?: return
        val shareData = viewModel.getClassInfo() ?: return

        // A blank description selects the "tbd" strings, which take three format arguments instead
        // of four.
        val message = if (shareData.description.isBlank()) {
            context.getString(
                if (shareData.isBooked) R.string.share_class_booked_tbd
                else R.string.share_class_not_booked_tbd,
                shareData.name,
                shareData.date,
                shareData.time
            )
        } else {
            context.getString(
                if (shareData.isBooked) R.string.share_class_booked
                else R.string.share_class_not_booked,
                shareData.name,
                shareData.date,
                shareData.time,
                shareData.description
            )
        }

        val subject = getString(R.string.app_name)

        AnalyticsTracker.getInstance().trackAction("Share")
        startActivity(ShareIntentBuilder.create(subject, message))
    }

    private fun registerProfileResultListeners() {
        // Listeners are registered in onCreate with this fragment as the lifecycle owner, so
        // results from dialogs shown through the parent manager are delivered once the fragment is
        // at least started.
        parentFragmentManager.setFragmentResultListener(
            "book.info.dialog.update.profile",
            this
        ) { _, result ->
            result.getInt("book.info.dialog.result.action")
                .let { action ->
                    when (action) {
                        // Only action value 3 is acted on, and any other value is ignored. The key
                        // strings must match the ones passed to showInfoMessage below.
                        3 -> {
                            activity?.let { activity ->
                                val intent = Intent(activity, EditProfileActivity::class.java)
                                profileLauncher.launch(intent)
                            }
                        }
                    }
                }
        }

        parentFragmentManager.setFragmentResultListener(
            "book.info.dialog.update.billing.info",
            this
        ) { _, result ->
            result.getInt("book.info.dialog.result.action")
                .let { action ->
                    when (action) {
                        // As with the profile listener, only action 3 opens the add-card screen.
                        // On success, onAddCardResult retries the waitlist join.
                        3 -> {
                            val intent = AddPaymentCardActivity.newIntent(
                                requireContext(),
                                null,
                                true
                            )
                            addCardLauncher.launch(intent)
                        }
                    }
                }
        }
    }

    private fun registerReservationResultListener() {
        parentFragmentManager.setFragmentResultListener(
            "reservation_result_request_key",
            this
        ) { key, bundle ->
            onReservationResult(key, bundle)
        }
    }

    // region ActivityResult handlers
    /**
     * Activity result handler for the purchase screen.
     */
    private fun onBuyResult(result: ActivityResult) {
        // Only this exact result code from the buy screen leads to joining the waitlist. A result
        // of RESULT_OK alone does nothing here.
        if (result.resultCode == 555) {
            viewModel.addClientToWaitlist()
        }
    }

    /**
     * Activity result handler for sign in screen launched for a sign in action (e.g. booking a class)
     */
    private fun onSignInResult(result: ActivityResult) {
        // After signing in, the class is refreshed and the primary action is retried. A cancelled
        // sign-in leaves the screen unchanged.
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.refreshAndPrimaryAction()
        }
    }

    /**
     * Activity result handler for profile edit screen launched because the profile is missing
     * required fields.
     */
    private fun onProfileResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.addClientToWaitlist()
        }
    }

    /**
     * Activity result handler for add payment card screen launched to add a payment card.
     */
    private fun onAddCardResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.addClientToWaitlist()
        }
    }
    // endregion

    // region Livedata observation

    // region Action state handling

    /**
     * Handles results from an enforcement check for a given action.
     */
    private fun onRequirementsChecked(result: Requirements) {
        when {
            // Missing profile data is checked before billing, so at most one of the two dialogs is
            // shown per check.
            !result.isMet() -> showMissingProfileDialog(
                result.missing()
            )
            !result.hasBilling() -> showMissingBillingInfoDialog()
        }
    }

    /**
     * Handles the result of a cancel attempt.
     */
    private fun onCancelAction(action: CancelAction) {
        when (action) {
            // A Success cancel action maps to the add-client-failed dialog, whose dismissal
            // reloads the class. Error shows the same text without a reload.
            CancelAction.Success -> showAddClientFailed()
            CancelAction.Error -> showAddClientError()
            CancelAction.Failed -> showCancelError()
            is CancelAction.Message -> showCannotCancelDialog(action.phoneNumber)
        }
    }

    /**
     * Handles results from attempting to perform a booking action (such as booking, cancelling,
     * etc)
     */
    private fun onBookingAction(action: BookingAction) {
        when (action) {
            BookingAction.Result.SignInRequired -> launchSignIn()
            is BookingAction.Result.Buy -> navigateToBuy(action.classDetails)
            is BookingAction.Result.Purchase -> openBuyScreen(action.classDetails)
            is BookingAction.Result.Fitmetrix -> openFitmetrixUrl(action.data)
            BookingAction.Result.Cancel -> showCancelBookingDialog()
            BookingAction.Result.LateCancel -> showLateCancelDialog()
            BookingAction.Result.LeaveWaitlist -> showLeaveWaitlistDialog()
            is BookingAction.Result.Booked -> {
                // On the initial booking the confirmation is shown and the screen is left,
                // otherwise the class is reloaded.
                if (isInitialBooking) {
                    showBookingConfirmation(action.classDetails, action.showCalendar)
                    returnToPreviousScreen()
                } else {
                    reloadClassDetails()

                    // A spot number only comes with some booked results. When it is present after
                    // a reload, the user is told the spot changed.
                    action.message?.let {
                        showSpotChanged(it)
                    }
                }
            }
            is BookingAction.Result.Waitlisted -> {
                showSnackbar(
                    getString(
                        R.string.booking_you_are_on_waitlist,
                        action.classDetails.name
                    )
                )
                returnToPreviousScreen()
            }
            BookingAction.Result.Cancelled -> {
                showSnackbar(getString(R.string.booking_cancel_success))
                returnToPreviousScreen()
            }
            BookingAction.Result.LeftWaitlist -> {
                showSnackbar(getString(R.string.booking_you_have_left_waitlist))
                returnToPreviousScreen()
            }
            BookingAction.Livestream.TooEarly -> {
                showErrorMessage(getString(R.string.live_stream_too_early), null)
            }
            is BookingAction.Livestream.Ready -> openLivestream(action.uri)
            BookingAction.Livestream.Ended -> {
                showErrorMessage(getString(R.string.live_stream_ended), null)
            }
            is BookingAction.Spot.SyreNix -> navigateToSyreNix(action)
            is BookingAction.Spot.SpotNotAvailable -> showSpotNotAvailable(
                action.syreNix,
                action.classDetails,
                action.showCalendar
            )

            is BookingAction.Spot.SpotChanged -> showSpotChanged(action.spotNumber)
            is BookingAction.Spot.FullClassDialog -> {
                // The dialog is only shown when the action carries a message, and a null message
                // is ignored. The message text itself is not shown; the dialog uses a fixed
                // string.
                if (action.message != null) {
                    showFullClassDialog()
                }
            }

            is BookingAction.Spot.WaitlistFullDialog -> {
                if (action.message != null) {
                    showWaitlistFullDialog()
                }
            }

            else -> Logger.log("Nothing to do here.")
        }
    }

    private fun onBookingError(error: Throwable) {
        when (error) {
            is CheckInOutsideWindowException -> {
                showErrorMessage(getString(R.string.check_in_error_outside_window), null)
            }
            is CheckInFailedException -> {
                showErrorMessage(getString(R.string.failed_check_in), null)
            }
            else -> showError(error)
        }
    }

    /**
     * Navigates to [SyreNixFragment]. This is triggered by indication from the live data that a
     * spot needs to be selected.
     */
    private fun onSyreNixSelected(syreNix: BookingAction.Spot.SyreNix) {
        navigateToSyreNix(syreNix)
    }

    /**
     * Retries spot selection after the chosen spot was not available.
     */
    private fun onRetrySpotSelection(syreNix: BookingAction.Spot.SyreNix, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        navigateToSyreNix(syreNix)
    }

    /**
     * Invoked to dismiss the "spot not available" dialog; shows the booking confirmation instead.
     */
    private fun onSpotNotAvailableDismissed(classEntity: ClassDetails, showCalendar: Boolean, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The flag is cleared before the confirmation is shown, so a later booked result, for
        // example after a spot change, reloads instead of popping the screen a second time.
        isInitialBooking = false
        showBookingConfirmation(classEntity, showCalendar)
    }
    // endregion

    // region Calendar/permission request handling
    private fun onCalendarPermissionNeeded(needed: Boolean) {
        // Request calendar permissions
        GateKeeper.requestPermission(
            this, WRITE_CALENDAR to getString(
                R.string.permissions_request_calendar, getString(
                    R.string.app_name
                )
            )
        )
    }

    /**
     * Handles a permission result for one of the given permissions.
     */
    private fun onPermissionEvent(permissions: Array<String>, event: PermissionEvent) {
        // Events for permissions outside the given array are ignored, as are events that carry no
        // result.
        if (event.permission() in permissions) {
            event.result()?.also {
                when (it) {
                    is PermissionResult.Granted -> when (it.permission()) {
                        // Calendar access is requested in two steps: a grant for write access asks
                        // for read access next, and only a grant for the other permission loads
                        // the calendars.
                        WRITE_CALENDAR -> {
                            // Write access granted; request read access as well
                            GateKeeper.requestPermission(
                                this, READ_CALENDAR to getString(
                                    R.string.permissions_request_calendar, getString(
                                        R.string.app_name
                                    )
                                )
                            )
                        }
                        else -> viewModel.calendarState.loadCalendars { calendars ->
                            if (calendars.size == 1) {
                                addToCalendar(calendars.first().id)
                            } else {
                                showCalendarPicker(calendars)
                            }
                        }
                    }
                    is PermissionResult.Denied -> checkCalendarPermissions()
                }
            }
        }
    }

    /**
     * Checks the calendar permissions, and sets the default permission result for the UI.
     */
    private fun checkCalendarPermissions() {
        // Either permission alone counts as granted here, so holding only read or only write
        // access still marks the calendar as usable.
        viewModel.setCalendarPermissionResult(
            GateKeeper.isPermissionGranted(
                this,
                WRITE_CALENDAR
            ) || GateKeeper.isPermissionGranted(
                this,
                READ_CALENDAR
            )
        )
    }
    // endregion

    // region Dialogs

    /**
     * Shows the list of available calendars to the user.
     */
    private fun showCalendarPicker(calendars: List<CalendarEntry>) {
        context?.also {
            AlertDialogBuilder(it)
                .setSingleChoiceItems(calendars.map { it.name }.toTypedArray(), -1) { dialog, i ->
                    addToCalendar(calendars[i].id)
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Shows the cancel error dialog.
     */
    private fun showCancelError() {
        val message = getString(R.string.cancel_error_message)

        showErrorMessage(message, null)
    }

    /**
     * Shows the add client failed dialog, reloading the class once it is dismissed.
     */
    private fun showAddClientFailed() {
        val message = getString(R.string.add_client_to_class_failed)
        showErrorMessage(message) { dialog, which -> onAddClientFailedDismissed(dialog, which) }
    }

    /**
     * Invoked when the add client failed dialog is dismissed.
     */
    private fun onAddClientFailedDismissed(dialog: DialogInterface, which: Int) {
        viewModel.bookOrReload(navArgs.classId, navArgs.date, navArgs.location)
    }

    private fun showAddClientError() {
        val message = getString(R.string.add_client_to_class_failed)
        showErrorMessage(message, null)
    }

    /**
     * Explains that the booking cannot be cancelled here, and offers to call the given number.
     */
    private fun showCannotCancelDialog(phoneNumber: String) {
        context?.also {
            AlertDialogBuilder(it)
                .setMessage(getString(R.string.cannot_cancel_message, phoneNumber))
                .setPositiveButton(
                    R.string.call_menu_title
                ) { dialog, which ->
                    onDialPhone(phoneNumber, dialog, which)
                }
                .setNegativeButton(R.string.dismiss, null)
                .show()
        }
    }

    /**
     * Opens the dialer with the given phone number.
     */
    private fun onDialPhone(phoneNumber: String, dialog: DialogInterface, which: Int) {
        val intent = Intent().apply {
            action = Intent.ACTION_DIAL
            // This builds a tel: URI from the number as given. ACTION_DIAL opens the dialer
            // without placing the call, so no call permission is needed.
            data = Uri.parse("tel: $phoneNumber")
        }
        startActivity(intent)
    }

    private fun showMissingProfileDialog(allowCreateSubscriberClientProfileResult: AllowCreateProfileResult) {
        // When required fields are missing, a plain info dialog is shown whose result comes back
        // under the profile key. Otherwise the complete-profile screen is opened with the missing
        // and display fields.
        if (allowCreateSubscriberClientProfileResult.isMissingRequiredFields()) {
            showInfoMessage(
                getString(R.string.profile_missing_required_fields_title),
                getString(R.string.profile_missing_required_fields),
                getString(R.string.profile_missing_required_fields_button),
                getString(R.string.not_now),
                "book.info.dialog.update.profile"
            )
        } else {
            ProfileDialogs.showCompleteProfile(
                findNavController(),
                allowCreateSubscriberClientProfileResult.fieldsMissing(),
                allowCreateSubscriberClientProfileResult.displayFields(),
                CallToCompleteProfileFragment.Action.BOOK
            )
        }
    }

    private fun showMissingBillingInfoDialog() {
        showInfoMessage(
            getString(R.string.profile_missing_billing_info_title),
            getString(R.string.profile_missing_billing_info),
            getString(R.string.profile_missing_billing_info_button),
            getString(R.string.not_now),
            "book.info.dialog.update.billing.info"
        )
    }

    /**
     * Shows an error message in a dialog.
     */
    private fun showErrorMessage(message: String, listener: DialogInterface.OnClickListener?) {
        context?.also {
            AlertDialogBuilder(it)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show()
        }
    }

    private fun showInfoMessage(
        title: String?, message: String,
        positive: String?, negative: String?, key: String?
    ) {
        ProfileDialogs.show(
            findNavController(), title, message,
            positive, negative, key
        )
    }

    /**
     * Shows an error dialog for the given error, unless an error dialog is already shown.
     */
    private fun showError(error: Throwable) {
        // At most one error dialog is shown at a time. While a fragment with this tag exists in
        // the activity's manager, further errors are dropped.
        if (activity?.supportFragmentManager?.findFragmentByTag(ERROR_DIALOG_TAG) == null) {
            when (error) {
                is NetworkException -> showError(NetworkErrorDialog())
                is VolleyError -> showError(NetworkErrorDialog())
                is CheckInFailedException -> showErrorMessage(error.message ?: String(), null)
                else -> showError(GenericErrorDialog())
            }
        }
    }

    private fun showError(dialogFragment: DialogFragment) = showDialog(dialogFragment, ERROR_DIALOG_TAG)

    /**
     * Confirms that a class should be canceled.
     */
    private fun showCancelBookingDialog() {
        context?.also {
            AlertDialogBuilder(it)
                .setMessage(R.string.cancel_class_confirmation_message)
                .setPositiveButton(
                    R.string.cancel_booking
                ) { dialog, which ->
                    onCancelBookingConfirmed(dialog, which)
                }
                .setNegativeButton(R.string.dismiss, null)
                .show()
        }
    }

    /**
     * Invoked once the user has confirmed cancelation of a booking.
     */
    private fun onCancelBookingConfirmed(dialog: DialogInterface, which: Int) {
        viewModel.cancelClass(false)
    }

    /**
     * Confirms that a late cancel should be done.
     */
    private fun showLateCancelDialog() {
        context?.also {
            AlertDialogBuilder(it)
                .setMessage(R.string.class_late_cancel_message)
                .setPositiveButton(
                    R.string.late_cancel_booking
                ) { dialog, which ->
                    onLateCancelConfirmed(dialog, which)
                }
                .setNegativeButton(R.string.dismiss, null)
                .show()
        }
    }

    /**
     * Invoked once the user has confirmed a late cancel.
     */
    private fun onLateCancelConfirmed(dialog: DialogInterface, which: Int) {
        viewModel.cancelClass(true)
    }

    /**
     * Confirms that the waitlist should be left.
     */
    private fun showLeaveWaitlistDialog() {
        context?.also {
            AlertDialogBuilder(it)
                .setMessage(R.string.leave_waitlist_message)
                .setPositiveButton(
                    R.string.leave_waitlist
                ) { dialog, which ->
                    onLeaveWaitlistConfirmed(dialog, which)
                }
                .setNegativeButton(R.string.dismiss, null)
                .show()
        }
    }

    /**
     * Invoked once the user has confirmed to leave a waitlist.
     */
    private fun onLeaveWaitlistConfirmed(dialog: DialogInterface, which: Int) {
        viewModel.leaveWaitlist()
    }

    /**
     * Shows the full class dialog (which presents options for no longer booking this class).
     */
    private fun showFullClassDialog() {
        context?.also {
            AlertDialogBuilder(it)
                .setMessage(R.string.spot_not_available_full_class_message)
                .setPositiveButton(
                    R.string.view_schedule
                ) { dialog, which ->
                    onViewScheduleClicked(dialog, which)
                }
                .setNegativeButton(R.string.dismiss, null)
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Shows the dialog offering to join the waitlist instead.
     */
    private fun showWaitlistFullDialog() {
        context?.also {
            AlertDialogBuilder(it)
                .setMessage(R.string.spot_not_available_waitlist_class_message)
                .setPositiveButton(
                    R.string.action_waitlist_class
                ) { dialog, which ->
                    onWaitlistConfirmed(dialog, which)
                }
                .setNegativeButton(R.string.dismiss, null)
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Navigate back (to view schedule).
     */
    private fun onViewScheduleClicked(dialog: DialogInterface, which: Int) {
        returnToPreviousScreen()
    }

    /**
     * Adds the user to a waitlist.
     */
    private fun onWaitlistConfirmed(dialog: DialogInterface, which: Int) {
        viewModel.addClientToWaitlist()
    }
    // endregion

    // endregion

    // region Handle LiveData observations

    /**
     * Invoked whenever the title (name) for the class information changes (which happens
     * once we have the class information, or any time refreshed class information comes in).
     */
    private fun onTitleChanged(className: String?) {
        binding?.toolbarLayout?.toolbar?.title = className
    }

    // endregion

    // region ViewModel event handling

    /**
     * Navigates to the reservation screen for the current spot state, if there is one.
     */
    private fun onSubscriptionStateChanged(subscribed: Boolean) {
        // The navigate flag itself is not read. Navigation depends only on the current spot state,
        // and nothing happens when that state is null or unavailable.
        viewModel.spotReservation.state.value?.also {
            when (it) {
                is SpotState.Available -> findNavController().navigate(
                    ClassDetailNavDirections.actionToReservation(
                        it.classDetails().id(),
                        navArgs.date.toString()
                    )
                )
                is SpotState.Reserved -> {
                    findNavController().navigate(
                        ClassDetailNavDirections.actionToReservation(
                            it.classDetails().id(),
                            navArgs.date.toString())
                    )
                }
                is SpotState.Unavailable -> Unit
            }
        }
    }

    /**
     * Navigates to the billing screen.
     */
    private fun onNavigateToBilling(navigate: Boolean) {
        findNavController().navigate(ClassDetailNavDirections.actionToBilling())
    }

    /**
     * Invoked if we want to navigate to the pick-a-spot screen.
     */
    private fun navigateToSyreNix(syreNix: BookingAction.Spot.SyreNix) {
        findNavController().navigate(
            ClassDetailNavDirections.actionToSyreNix(
                syreNix.config.toAndroid(),
                syreNix.sessionId,
                syreNix.locationId,
            )
        )
    }

    private fun onReloadRequested(reload: Boolean) {
        // Only a true value reloads, so a false emission is ignored.
        if (reload) {
            viewModel.bookOrReload(navArgs.classId, navArgs.date, navArgs.location)
        }
    }

    private fun returnToPreviousScreen() {
        // Pop this screen, or reload the class if there is nothing to pop
        if (!findNavController().popBackStack()) {
            reloadClassDetails()
        }
    }

    private fun reloadClassDetails() {
        viewModel.bookOrReload(navArgs.classId, navArgs.date, navArgs.location)
    }
    // endregion

    // region UI event handling
    /**
     * Pops the current screen from the backstack, and selects the alternative spot.
     */
    private fun onReservationResult(key: String, bundle: Bundle) {
        // This pops the pick-a-spot screen first, so the view model's handling of the chosen spot
        // runs with this fragment back on top.
        findNavController().popBackStack()
        viewModel.onSyreNixResult(SyreNixFragment.retrieveResult(bundle))
    }

    /**
     * Navigates to the in-app buy screen for the given class.
     */
    private fun navigateToBuy(classEntity: ClassDetails) {
        findNavController().navigate(
            ClassDetailNavDirections.actionToBuy(SubscriberCardInfo.from(classEntity, false))
        )
    }

    /**
     * Opens the purchase screen, passing the class via Bundle.
     */
    private fun openBuyScreen(classEntity: ClassDetails) {
        val intent = Intent(requireContext(), BuyActivity::class.java).apply {
            val bundle = Bundle().apply {
                // BuyActivity reads the class under this exact key, so the key must match on both
                // sides.
                putParcelable(
                    "posServicesFragment_ARG_CLASS",
                    SubscriberCardInfo.from(
                        classEntity,
                        navArgs.location
                    )
                )
            }
            putExtras(bundle)
        }

        buyLauncher.launch(intent)
    }

    /**
     * Launches the authentication screen, setting the login mode. The result of the login
     * screen is handled by [onSignInResult].
     */
    private fun launchSignIn() {
        val intent = Intent(context, AuthenticationActivity::class.java).apply {
            this.putExtras(AuthenticationActivityArgs(AuthenticationActivity.StartMode.LOGIN).toBundle())
        }

        signInLauncher.launch(intent)
    }

    /**
     * Opens the fitmetrix web stream.
     */
    private fun openFitmetrixUrl(fitmetrixData: FitmetrixData) = context?.also {
        // The builder may get a null session when the service has not connected yet. The tab still
        // opens, but without the hide callback that triggers a reload.
        val intent = CustomTabsIntent.Builder(customTabsSession)
            .branded(it)
            .build()
        intent.launchUrl(it, fitmetrixData.url())
    }

    /**
     * Opens the provided livestream url.
     */
    private fun openLivestream(livestreamUri: Uri) = context?.also {
        val intent = CustomTabsIntent.Builder()
            .branded(it)
            .build()
        intent.launchUrl(it, livestreamUri)
    }

    /**
     * Shows a snackbar indicating the changed spot number.
     */
    private fun showSpotChanged(spotNumber: String) {
        val message = getString(R.string.spot_changed, spotNumber)
        showSnackbar(message)
    }

    /**
     * Displays the booking confirmation.
     */
    private fun showBookingConfirmation(classEntity: ClassDetails, showCalendar: Boolean) {
        // With calendar support a confirmation dialog is shown, built from the class as a calendar
        // event. Otherwise a short snackbar is shown.
        if (showCalendar) {
            showDialog(
                BookingConfirmedDialog.getInstance(
                    classEntity.toCalendarEvent()
                ),
                SUCCESS_DIALOG_TAG
            )
        } else {
            val message = getString(R.string.booking_success, classEntity.name)

            showSnackbar(message)
        }
    }

    /**
     * Shows the dialog for a spot that is no longer available.
     */
    private fun showSpotNotAvailable(syreNix: BookingAction.Spot.SyreNix, classEntity: ClassDetails, showCalendar: Boolean) {
        context?.also {
            SyreNixAnalytics.trackError(getString(R.string.spot_not_available))

            AlertDialogBuilder(it)
                .setTitle(R.string.something_went_wrong)
                .setMessage(R.string.spot_not_available)
                .setPositiveButton(R.string.try_again) { dialog, which ->
                    onRetrySpotSelection(syreNix, dialog, which)
                }
                .setNegativeButton(R.string.dismiss) { dialog, which ->
                    onSpotNotAvailableDismissed(classEntity, showCalendar, dialog, which)
                }
                .show()
        }
    }

    /**
     * Shows a dialog with the given fragment using the given tag.
     */
    private fun showDialog(dialogFragment: DialogFragment, tag: String) {
        activity?.supportFragmentManager?.also {
            // Dialogs go into the activity's manager, not the child manager, which is the same
            // manager where showError looks for the error tag.
            dialogFragment.show(it, tag)
        }
    }

    /**
     * Tries to add the class as a calendar event using the given calendar id.
     */
    private fun addToCalendar(calendarId: Long) {
        viewModel.calendarState.addToCalendar(calendarId) {
            showSnackbar(
                getString(
                    if (it is Result.Success) R.string.calendar_added_success
                    else R.string.calendar_not_available
                )
            )
        }
    }

    /**
     * Displays a message on a snack bar.
     */
    private fun showSnackbar(message: String) {
        // Nothing is shown once the view is gone, because the binding is null after onDestroyView.
        binding?.also {
            Snackbar.make(it.snackbarContainer, message, Snackbar.LENGTH_SHORT)
                .setAnchorView(it.snackbarAnchor)
                .show()
        }
    }
    // endregion
}
