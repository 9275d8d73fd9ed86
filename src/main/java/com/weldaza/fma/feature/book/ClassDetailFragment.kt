package com.weldaza.fma.feature.book

import dialog.DialogBuilder
import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils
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
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import app.navigation2.AuthenticationActivityArgs
import classaction.ClassAction
import classaction.ClassDetailError
import booking.BookingViewModel
import calendar.toCalendarEvent
import checkin.CheckInWindowException
import app.classdetail.nav.ClassDetailFragmentArgs
import app.classdetail.nav.ClassDetailNavDirections
import com.android.volley.VolleyError
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.buy.BuyActivity
import com.weldaza.fma.feature.common.view.expandableText
import com.weldaza.fma.feature.profile.EditProfileActivity
import com.weldaza.fma.feature.profile.presentation.GenericErrorDialog
import com.weldaza.fma.feature.profile.presentation.NetworkErrorDialog
import com.weldaza.fma.views.fragments.FMAFragment
import com.weldaza.namastefitness.R
import com.google.android.material.snackbar.Snackbar
import com.mindbodyonline.syrenix.ui.SyreNixFragment
import com.mindbodyonline.syrenix.ui.param.toAndroid
import branding.branded
import databinding.FragmentClassDetailBinding
import parcel.SubscriberCardInfo
import requiredinfo.RequiredInfoStatus
import errors.ServiceException
import app.logging.Logger
import app.model.CalendarEntry
import classdomain.ClassEntity
import classdomain.ClassTiming
import classdomain.Staff
import errors.NetworkException
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.core.common.Result
import kotlinx.coroutines.launch
import app.analytics.spot.SyreNixAnalytics
import app.support.ShareIntents
import app.navigation.setCloseNavigation
import analytics.TrackingContext
import analytics.TrackingEvents
import analytics.Tracking.trackEvent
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

    private var customTabsConnection: CustomTabsServiceConnection? = null

    // Whether a booked result shows the confirmation and leaves the screen. Cleared once the
    // "spot not available" dialog is dismissed.
    private var isInitialBooking: Boolean = true

    // Whether the booking confirmation offers to add the class to the calendar: the owner's class
    // settings allow it, the permission is not denied for good, and the class is no enrollment.
    private var calendarOffered: Boolean = false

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

    private val calendarPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            onPermissionEvent(results)
        }

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Register for the result of profile update dialog
        registerProfileResultListeners()

        // Register for the booking confirmation's offer to add the class to the calendar
        activity?.supportFragmentManager?.setFragmentResultListener(BookingConfirmedDialog.REQUEST_KEY, this) { _, _ ->
            onCalendarPermissionNeeded(true)
        }

        // The pick-a-spot screen's result: a held spot is booked with the class
        parentFragmentManager.setFragmentResultListener(SyreNixFragment.REQUEST_KEY, this) { _, result ->
            viewModel.handleSyreNixResult(SyreNixFragment.reservationResult(result))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = FragmentClassDetailBinding.inflate(inflater)
        this.binding = binding


        // Set the toolbar
        binding.toolbarLayout.toolbar.also { toolbar ->
            toolbar.setupWithNavController(findNavController())

            // If this screen is from the legacy flow, provide a close navigation
            if (navArgs.openedFromActivity) {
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
        trackEvent(TrackingContext.currentContext(), TrackingEvents.classDetailsViewed())
        checkCalendarPermissions()
        // The class is loaded, or the pending booking carried out, every time the view is created,
        // including when the user returns from the back stack.
        viewModel.loadClass(navArgs.classInstanceId, navArgs.siteId, navArgs.isEnrollment)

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
                                viewModel.loadClass(navArgs.classInstanceId, navArgs.siteId, navArgs.isEnrollment)
                            }
                        }
                    })
                }

                override fun onServiceDisconnected(name: ComponentName?) {}
            }.also { customTabsConnection = it }
        ).also { bound -> if (!bound) customTabsConnection = null }

        viewModel.viewActions.observe(viewLifecycleOwner) { onBookingAction(it) }
        viewModel.requiredInfoStatus.observe(viewLifecycleOwner) { onRequirementsChecked(it) }
        viewModel.errors.observe(viewLifecycleOwner) { onCancelAction(it) }
        viewModel.calendarViewState.visible.observe(viewLifecycleOwner) { calendarOffered = it }
        bindViews()
    }

    /**
     * Shows the class and the view model's state in the views (this build has no data binding).
     */
    private fun bindViews() {
        val binding = binding ?: return
        viewModel.classDetails.observe(viewLifecycleOwner) { classEntity ->
            onTitleChanged(classEntity.name)
            binding.className.text = classEntity.name
            binding.classDateTime.text = (classEntity.timing as? ClassTiming.Scheduled)?.let {
                DateUtils.formatDateRange(
                    requireContext(), it.startTime.toInstant().toEpochMilli(), it.endTime.toInstant().toEpochMilli(),
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_TIME
                )
            }
            binding.classStaff.text = (classEntity.staff as? Staff.Assigned)?.name
            binding.classLocation.text = classEntity.location.name
            binding.classDescription.descriptionText.text = classEntity.description
        }
        viewModel.dateTimeVisible.observe(viewLifecycleOwner) { binding.classDateTime.isVisible = it }
        viewModel.staffVisible.observe(viewLifecycleOwner) { binding.classStaff.isVisible = it }
        viewModel.locationHidden.observe(viewLifecycleOwner) { binding.classLocation.isGone = it }
        viewModel.cancellationPolicy.observe(viewLifecycleOwner) { binding.cancellationPolicy.text = it }
        viewModel.messageTextRes.observe(viewLifecycleOwner) { binding.bookingMessage.setText(it) }
        viewModel.bookingOptionsVisible.observe(viewLifecycleOwner) { binding.bookingOptions.isVisible = it }
        viewModel.primaryButtonVisible.observe(viewLifecycleOwner) { binding.primaryButton.isVisible = it }
        viewModel.primaryButtonTextRes.observe(viewLifecycleOwner) { binding.primaryButton.setText(it) }
        viewModel.primaryButtonIconRes.observe(viewLifecycleOwner) { binding.primaryButton.setIconResource(it ?: 0) }
        viewModel.secondaryButtonTextRes.observe(viewLifecycleOwner) {
            binding.secondaryButton.setText(it)
            binding.secondaryButton.isVisible = it != R.string.empty_message
        }
        viewModel.loading.observe(viewLifecycleOwner) { binding.classLoading.isVisible = it }
        viewModel.classLoadFailed.observe(viewLifecycleOwner) { binding.classLoadFailed.isVisible = it }
        binding.primaryButton.setOnClickListener { viewModel.primaryAction() }
        binding.secondaryButton.setOnClickListener { viewModel.secondaryAction() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released with the view. Code that may run later, such as callbacks and
        // snackbars, reads it as nullable.
        binding = null
        customTabsConnection?.let { requireContext().unbindService(it) }
        customTabsConnection = null
        customTabsSession = null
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
        val shareData = viewModel.getClassSummary() ?: return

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

        startActivity(ShareIntents.createShareIntent(requireActivity(), message))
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
    }

    // region ActivityResult handlers
    /**
     * Activity result handler for the purchase screen.
     */
    private fun onBuyResult(result: ActivityResult) {
        // Only this exact result code from the buy screen leads to joining the waitlist. A result
        // of RESULT_OK alone does nothing here.
        if (result.resultCode == 555) {
            viewModel.continueBooking()
        }
    }

    /**
     * Activity result handler for sign in screen launched for a sign in action (e.g. booking a class)
     */
    private fun onSignInResult(result: ActivityResult) {
        // After signing in, the class is refreshed and the primary action is retried. A cancelled
        // sign-in leaves the screen unchanged.
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.refreshAndExecutePrimaryAction()
        }
    }

    /**
     * Activity result handler for profile edit screen launched because the profile is missing
     * required fields.
     */
    private fun onProfileResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.continueBooking()
        }
    }
    // endregion

    // region Livedata observation

    // region Action state handling

    /**
     * Handles results from an enforcement check for a given action.
     */
    private fun onRequirementsChecked(result: RequiredInfoStatus) {
        when {
            // Missing profile data or an unsigned liability waiver shows the complete-profile
            // dialog, which leads to the edit profile screen.
            !result.hasRequiredFields || !result.hasSignedLiabilityWaiver -> showMissingProfileDialog()
        }
    }

    /**
     * Handles the result of a cancel attempt.
     */
    private fun onCancelAction(action: ClassDetailError) {
        when (action) {
            // A failed booking shows the add-client-failed text; the view model reloads the class.
            ClassDetailError.BookingFailed -> showAddClientError()
            ClassDetailError.CancellationFailed -> showCancelError()
            is ClassDetailError.CancellationNotAllowed -> showCannotCancelDialog(action.phoneNumber)
        }
    }

    /**
     * Handles results from attempting to perform a booking action (such as booking, cancelling,
     * etc)
     */
    private fun onBookingAction(action: ClassAction) {
        when (action) {
            ClassAction.Booking.SignInRequired -> launchSignIn()
            is ClassAction.Booking.PurchaseRequired -> openBuyScreen(action.classEntity)
            is ClassAction.Booking.WaitlistPurchaseRequired -> openBuyScreen(action.classEntity)
            ClassAction.Booking.EarlyCancel -> showCancelBookingDialog()
            ClassAction.Booking.LateCancel -> showLateCancelDialog()
            ClassAction.Booking.LeaveWaitlistPrompt -> showLeaveWaitlistDialog()
            // "Book without a spot": the class is booked without opening the spot picker.
            is ClassAction.Booking.ShowSecondaryOptions -> viewModel.continueBooking()
            is ClassAction.Booking.BookingConfirmed -> {
                // On the initial booking the confirmation is shown and the screen is left,
                // otherwise the class is reloaded. A confirmation that offers the calendar answers
                // this screen, so the screen stays under it and the class is reloaded.
                if (isInitialBooking) {
                    showBookingConfirmation(action.classEntity, action.showCalendar)
                    if (action.showCalendar && calendarOffered) reloadClassDetails() else returnToPreviousScreen()
                } else {
                    reloadClassDetails()

                    // A spot number only comes with some booked results. When it is present after
                    // a reload, the user is told the spot changed.
                    action.spotId?.let {
                        showSpotChanged(it.value)
                    }
                }
            }
            is ClassAction.Booking.WaitlistConfirmed -> {
                showSnackbar(
                    getString(
                        R.string.booking_you_are_on_waitlist,
                        action.classEntity.name
                    )
                )
                returnToPreviousScreen()
            }
            ClassAction.Booking.ClassCancelled -> {
                showSnackbar(getString(R.string.booking_cancel_success))
                returnToPreviousScreen()
            }
            ClassAction.Booking.WaitlistLeft -> {
                showSnackbar(getString(R.string.booking_you_have_left_waitlist))
                returnToPreviousScreen()
            }
            ClassAction.Livestream.NotStarted -> {
                showErrorMessage(getString(R.string.live_stream_too_early), null)
            }
            is ClassAction.Livestream.Join -> openLivestream(action.uri)
            ClassAction.Livestream.Unavailable -> {
                showErrorMessage(getString(R.string.live_stream_ended), null)
            }
            is ClassAction.SyreNix.Open -> navigateToSyreNix(action)
            is ClassAction.SyreNix.SpotNotAvailable -> showSpotNotAvailable(
                action.open,
                action.classEntity,
                action.showCalendar
            )

            is ClassAction.SyreNix.SpotChanged -> showSpotChanged(action.spotNumber)
            is ClassAction.SyreNix.ClassFull -> {
                // The dialog is only shown when the action carries a message, and a null message
                // is ignored. The message text itself is not shown; the dialog uses a fixed
                // string.
                if (action.message != null) {
                    showFullClassDialog()
                }
            }

            is ClassAction.SyreNix.WaitlistOffered -> {
                if (action.message != null) {
                    showWaitlistFullDialog()
                }
            }

            else -> Logger.log("Nothing to do here.")
        }
    }

    private fun onBookingError(error: Throwable) {
        when (error) {
            is CheckInWindowException -> {
                showErrorMessage(getString(R.string.check_in_error_outside_window), null)
            }
            is ServiceException -> {
                showErrorMessage(getString(R.string.failed_check_in), null)
            }
            else -> showError(error)
        }
    }

    /**
     * Retries spot selection after the chosen spot was not available.
     */
    private fun onRetrySpotSelection(syreNix: ClassAction.SyreNix.Open, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        navigateToSyreNix(syreNix)
    }

    /**
     * Invoked to dismiss the "spot not available" dialog; shows the booking confirmation instead.
     */
    private fun onSpotNotAvailableDismissed(classEntity: ClassEntity, showCalendar: Boolean, dialog: DialogInterface, which: Int) {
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
        calendarPermissionLauncher.launch(arrayOf(WRITE_CALENDAR, READ_CALENDAR))
    }

    /**
     * Handles a permission result for one of the given permissions.
     */
    private fun onPermissionEvent(results: Map<String, Boolean>) {
        // Write and read access are asked for together; only both granted load the calendars.
        if (results.isNotEmpty() && results.values.all { it }) {
            viewLifecycleOwner.lifecycleScope.launch {
                val calendars = viewModel.calendarViewState.calendars()
                if (calendars.size == 1) {
                    addToCalendar(calendars.first().id)
                } else {
                    showCalendarPicker(calendars)
                }
            }
        } else {
            checkCalendarPermissions(asked = true)
        }
    }

    /**
     * Checks the calendar permissions, and sets the default permission result for the UI.
     */
    private fun checkCalendarPermissions(asked: Boolean = false) {
        // Either permission alone counts as granted here, so holding only read or only write
        // access still marks the calendar as usable. Refused with no rationale left to show after
        // asking, it is denied permanently.
        val granted = listOf(WRITE_CALENDAR, READ_CALENDAR).any {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
        viewModel.setCalendarPermissionDeniedPermanently(
            asked && !granted && !shouldShowRequestPermissionRationale(WRITE_CALENDAR)
        )
    }
    // endregion

    // region Dialogs

    /**
     * Shows the list of available calendars to the user.
     */
    private fun showCalendarPicker(calendars: List<CalendarEntry>) {
        context?.also {
            DialogBuilder(it)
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
        viewModel.loadClass(navArgs.classInstanceId, navArgs.siteId, navArgs.isEnrollment)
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
            DialogBuilder(it)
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

    private fun showMissingProfileDialog() {
        // A plain info dialog is shown whose result comes back under the profile key; its update
        // button opens the edit profile screen.
        showInfoMessage(
            getString(R.string.profile_missing_required_fields_title),
            getString(R.string.profile_missing_required_fields),
            getString(R.string.profile_missing_required_fields_button),
            getString(R.string.not_now),
            "book.info.dialog.update.profile"
        )
    }

    /**
     * Shows an error message in a dialog.
     */
    private fun showErrorMessage(message: String, listener: DialogInterface.OnClickListener?) {
        context?.also {
            DialogBuilder(it)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show()
        }
    }

    private fun showInfoMessage(
        title: String?, message: String,
        positive: String?, negative: String?, key: String?
    ) {
        context?.also {
            DialogBuilder(it).setTitle(title).setMessage(message)
                .setPositiveButton(positive) { _, _ ->
                    parentFragmentManager.setFragmentResult(key!!, bundleOf("book.info.dialog.result.action" to 3))
                }
                .setNegativeButton(negative, null)
                .show()
        }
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
                is ServiceException -> showErrorMessage(error.message ?: String(), null)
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
            DialogBuilder(it)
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
            DialogBuilder(it)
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
            DialogBuilder(it)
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
            DialogBuilder(it)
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
            DialogBuilder(it)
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
        viewModel.continueBooking()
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
     * Invoked if we want to navigate to the pick-a-spot screen.
     */
    private fun navigateToSyreNix(syreNix: ClassAction.SyreNix.Open) {
        findNavController().navigate(
            ClassDetailNavDirections.actionToSyreNix(
                syreNix.configuration.toAndroid(),
                syreNix.clientId,
                syreNix.className,
            )
        )
    }

    private fun returnToPreviousScreen() {
        // Pop this screen, or reload the class if there is nothing to pop (as the graph's start it
        // has no screen before it, and popping it would leave the graph without a destination)
        if (findNavController().previousBackStackEntry == null || !findNavController().popBackStack()) {
            reloadClassDetails()
        }
    }

    private fun reloadClassDetails() {
        viewModel.loadClass(navArgs.classInstanceId, navArgs.siteId, navArgs.isEnrollment)
    }
    // endregion

    // region UI event handling
    /**
     * Opens the purchase screen, passing the class via Bundle.
     */
    private fun openBuyScreen(classEntity: ClassEntity) {
        val intent = Intent(requireContext(), BuyActivity::class.java).apply {
            val bundle = Bundle().apply {
                // BuyActivity reads the class under this exact key, so the key must match on both
                // sides.
                putSerializable(
                    "posServicesFragment_ARG_CLASS",
                    SubscriberCardInfo.from(
                        classEntity,
                        navArgs.siteId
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
    private fun showBookingConfirmation(classEntity: ClassEntity, showCalendar: Boolean) {
        // With calendar support a confirmation dialog is shown, built from the class as a calendar
        // event. Otherwise a short snackbar is shown.
        if (showCalendar && calendarOffered) {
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
    private fun showSpotNotAvailable(syreNix: ClassAction.SyreNix.Open, classEntity: ClassEntity, showCalendar: Boolean) {
        context?.also {
            SyreNixAnalytics.trackError(getString(R.string.spot_not_available))

            DialogBuilder(it)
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
        val classEntity = viewModel.classDetails.value ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            val it = viewModel.calendarViewState.addToCalendar(calendarId, classEntity)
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
