/*
 * Builds the home screen from a data binding tied to two view models, then turns each event from
 * the service view model into navigation, a dialog, a snackbar or a bottom-tab switch. The list is
 * reloaded in several places: without force in onStart, and with force on swipe, after a cancel or
 * waitlist exit, after the review dialog reports back, and when the booking view model signals a
 * user change. Quick-picker results arrive through the fragment result API under a shared string
 * key. All errors go through showError, which will not stack a second error dialog on one already
 * shown under the same tag.
 */
package com.weldaza.fma.feature.home.presentation

import adapter.HomeAdapter
import analytics.Tracking
import analytics.TrackingContext
import analytics.TrackingEvents
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import booking.BookingViewModel
import branding.branded
import checkin.CheckInWindowException
import com.android.volley.VolleyError
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.location.QuickPickerDialogFragment
import com.weldaza.fma.feature.profile.presentation.GenericErrorDialog
import com.weldaza.fma.feature.profile.presentation.NetworkErrorDialog
import com.weldaza.fma.views.fragments.FMAFragment
import com.weldaza.fma.views.fragments.dialogs.RateReviewDialog
import com.weldaza.namastefitness.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import connectivity.NoConnectivityException
import databinding.HomeBinding
import databinding.ShimmerBinding
import dialog.DialogBuilder
import errors.ServiceException
import formatting.DurationFormatter
import app.logging.Logger
import model.Review
import model.Visit
import app.navigation.home.HomeNavDirections
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import picker.PassQuery
import popup.UserSelectionPopupWindow
import session.CancelResult
import session.CheckInResult
import session.LiveStreamState
import session.ReviewRequest
import session.ServiceV2
import app.session.ViewDetails
import session.WaitlistResult
import shimmer.ShimmerAnimator
import shimmer.ShimmerDefaults

class HomeFragment : FMAFragment() {

    companion object

    /**
     * Scoped to this fragment through Koin, so a new instance comes with a new fragment; it is the
     * source of nearly every event observed in onCreateView.
     */
    private val serviceViewModel: ServiceV2 by viewModel()

    // Scoped to the host activity
    private val bookingViewModel: BookingViewModel by sharedViewModel()
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists;
     * showSnackbar relies on that null check.
     */
    private var homeBinding: HomeBinding? = null

    /**
     * Created after the showUserSelection observer is registered, which is fine because LiveData
     * delivers only once the view lifecycle is started, by then this is set.
     */
    private var userSelectionPopup: UserSelectionPopupWindow? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without the container; the caller attaches binding.root returned at the end.
        val binding = HomeBinding.inflate(inflater)

        // Runs on every view creation, so coming back from the back stack tracks the screen again.
        Tracking.trackEvent(TrackingContext.home(), TrackingEvents.homeScreen())

        homeBinding = binding
        binding.lifecycleOwner = viewLifecycleOwner
        binding.serviceViewModel = serviceViewModel
        binding.bookingViewModel = bookingViewModel

        // A swipe forces a refresh, and the spinner is cleared right away, so it does not reflect
        // how long the reload takes.
        binding.swipeRefresh.setOnRefreshListener {
            serviceViewModel.refresh(true)
            binding.swipeRefresh.isRefreshing = false
        }

        binding.recyclerView.apply {
            adapter = HomeAdapter(viewLifecycleOwner)
            val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            // The transparent divider is applied only if the drawable resolves; otherwise the
            // decoration keeps its default divider.
            ContextCompat.getDrawable(requireContext(), R.drawable.transparent_list_divider)?.let {
                dividerItemDecoration.setDrawable(it)
            }
            addItemDecoration(dividerItemDecoration)
        }
        serviceViewModel.showQuickPicker.observe(viewLifecycleOwner) {
            navigateToQuickPicker()
        }

        serviceViewModel.showLogin.observe(viewLifecycleOwner) {
            findNavController().navigate(HomeNavDirections.authentication(AuthenticationActivity.StartMode.LOGIN))
        }

        serviceViewModel.showCreateAccount.observe(viewLifecycleOwner) {
            findNavController().navigate(HomeNavDirections.authentication(AuthenticationActivity.StartMode.CREATE_ACCOUNT))
        }

        // Three kinds of details map to two destinations: enrollments reuse the class details
        // screen with the extra true argument.
        serviceViewModel.viewDetails.observe(viewLifecycleOwner) { viewDetails ->
            when (viewDetails) {
                is ViewDetails.ClassDetails -> findNavController().navigate(
                    HomeNavDirections.classDetails(
                        viewDetails.classInstanceId,
                        viewDetails.siteId
                    )
                )
                is ViewDetails.EnrollmentDetails -> findNavController().navigate(
                    HomeNavDirections.classDetails(
                        viewDetails.enrollmentInstanceId,
                        viewDetails.siteId,
                        true
                    )
                )
                is ViewDetails.AppointmentDetails -> findNavController().navigate(
                    HomeNavDirections.appointmentDetails(
                        viewDetails.appointmentVisitId,
                        viewDetails.siteId
                    )
                )
            }
        }

        // Success needs no UI here; for failures the order of the branches decides which message
        // wins, with the check-in window case tested before the general service failure, and
        // anything else falling to showError.
        serviceViewModel.checkInResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                CheckInResult.Success -> { }
                is CheckInResult.Failure -> {
                    val error = result.error
                    when (error) {
                        is CheckInWindowException -> {
                            showMessage(getString(R.string.check_in_error_outside_window))
                        }
                        is ServiceException -> {
                            showMessage(getString(R.string.failed_check_in))
                        }
                        else -> {
                            showError(error)
                        }
                    }
                }
            }
        }

        serviceViewModel.liveStreamState.observe(viewLifecycleOwner) { liveStreamState ->
            when (liveStreamState) {
                is LiveStreamState.Ready -> {
                    // Skipped when the fragment is detached; otherwise the URL opens in a branded
                    // Custom Tab.
                    context?.let { ctx ->
                        CustomTabsIntent.Builder()
                            .branded(ctx)
                            .build()
                            .launchUrl(ctx, liveStreamState.url)
                    }
                }
                LiveStreamState.Ended -> showMessage(getString(R.string.live_stream_ended))
                LiveStreamState.TooEarly -> showMessage(getString(R.string.live_stream_too_early))
            }
        }

        // ConfirmCancel only asks the user; the cancel itself runs from the dialog's positive
        // button via cancelBooking, whose outcome comes back here as Cancelled or Failure.
        serviceViewModel.cancelResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is CancelResult.ConfirmCancel -> {
                    if (result.isLateCancel) showLateCancelConfirm() else showCancelConfirm()
                }
                CancelResult.Cancelled -> {
                    showSnackbar(getString(R.string.booking_cancel_success))
                    serviceViewModel.refresh(true)
                }
                is CancelResult.Failure -> showCancelError()
            }
        }

        // Same confirm-then-act flow as cancelling; a failure to leave the waitlist reuses the
        // cancel error message.
        serviceViewModel.waitlistResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is WaitlistResult.ConfirmLeave -> showLeaveWaitlistConfirm()
                WaitlistResult.Left -> {
                    showSnackbar(getString(R.string.booking_you_have_left_waitlist))
                    serviceViewModel.refresh(true)
                }
                is WaitlistResult.Failure -> showCancelError()
            }
        }

        // Both the book-tab and schedule events lead to the same bottom-navigation switch.
        serviceViewModel.openBookTab.observe(viewLifecycleOwner) { selectBookTab() }
        serviceViewModel.openSchedule.observe(viewLifecycleOwner) { selectBookTab() }
        // Unlike viewDetails above, this stream acts only on class details and ignores the other
        // kinds.
        serviceViewModel.classDetails.observe(viewLifecycleOwner) { viewDetails ->
            when (viewDetails) {
                is ViewDetails.ClassDetails -> findNavController().navigate(
                    HomeNavDirections.classDetails(
                        viewDetails.classInstanceId,
                        viewDetails.siteId
                    )
                )
                else -> { }
            }
        }
        // Each request kind fills exactly one of the two dialog arguments and passes null for the
        // other.
        serviceViewModel.reviewRequest.observe(viewLifecycleOwner) { request ->
            when (request) {
                is ReviewRequest.ForVisit -> {
                    showRateReviewDialog(request.visit, null)
                }
                is ReviewRequest.ForReview -> {
                    showRateReviewDialog(null, request.review)
                }
            }
        }
        // A null visit is ignored; the date and time shown come from the same startDateTime,
        // formatted separately.
        serviceViewModel.performanceMetricsVisit.observe(viewLifecycleOwner) { visit ->
            if (visit != null) {
                findNavController().navigate(
                    HomeNavDirections.performanceMetrics(
                        visit.siteId,
                        visit.className,
                        DurationFormatter.formatDate(visit.startDateTime),
                        DurationFormatter.formatTime(visit.startDateTime),
                        visit.staffName,
                        visit.visitId,
                    )
                )
            }
        }
        serviceViewModel.showVideos.observe(viewLifecycleOwner) { findNavController().navigate(HomeNavDirections.videoNav()) }
        serviceViewModel.showVideoDetails.observe(viewLifecycleOwner) { videoId ->
            findNavController().navigate(HomeNavDirections.videoDetails(videoId))
        }

        // A changed user makes the current list stale, so a forced refresh follows.
        bookingViewModel.userChanged.observe(viewLifecycleOwner) { serviceViewModel.refresh(true) }
        bookingViewModel.showUserSelection.observe(viewLifecycleOwner) {
            userSelectionPopup?.showAsDropDown(binding.userSelectionAnchor)
        }

        userSelectionPopup = UserSelectionPopupWindow(
            requireContext(),
            layoutInflater,
            viewLifecycleOwner,
            bookingViewModel,
            R.string.switch_profile
        )

        startShimmerAnimation(binding.shimmerLayout)

        return binding.root
    }

    /**
     * Registered in onCreate rather than onCreateView so one listener, bound to the fragment's own
     * lifecycle, survives view recreation and is in place before the picker returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeQuickPickerResult()
    }

    private fun navigateToQuickPicker() {
        // Must match the key in observeQuickPickerResult; the picker reports its result under the
        // key it is given here.
        val key = "location.quickpicker.dialog.result"
        val entryPoint = TrackingEvents.homeEntryPoint()
        findNavController().navigate(HomeNavDirections.quickPicker(key, entryPoint))
    }

    private fun observeQuickPickerResult() {
        parentFragmentManager.setFragmentResultListener(
            "location.quickpicker.dialog.result", this
        ) { _, bundle ->
            onQuickPickerResult(QuickPickerDialogFragment.Result.fromBundle(bundle))
        }
    }

    /**
     * Empty is ignored. Selected only logs a requested reauth and then always tells the booking
     * view model the location changed. NeedsLocation opens location setup, and Failure both logs
     * and shows the error.
     */
    private fun onQuickPickerResult(result: QuickPickerDialogFragment.Result) {
        when (result) {
            is QuickPickerDialogFragment.Result.Empty -> return
            is QuickPickerDialogFragment.Result.Selected -> {
                when (val pass = result.pass()) {
                    is PassQuery.ReauthRequested -> {
                        if (pass.isRequested) {
                            Logger.log("onQuickPickerResult: ReauthRequested.")
                        }
                    }
                    else -> {}
                }
                bookingViewModel.onLocationChanged()
            }

            QuickPickerDialogFragment.Result.NeedsLocation -> {
                // Navigation is deferred to the view's message queue; if there is no view at that
                // moment, nothing happens.
                view?.post { findNavController().navigate(HomeNavDirections.initLocation()) }
            }

            is QuickPickerDialogFragment.Result.Failure -> {
                Logger.tag("HomeFragment").error(result.error(),"Received error from QuickPicker")
                showError(result.error())
            }


        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so views are not held after destruction; later snackbar calls become
        // no-ops.
        homeBinding = null
    }

    override fun onStart() {
        // Every return to the screen asks for a refresh without force, unlike the forced refreshes
        // triggered by user actions.
        serviceViewModel.refresh(false)
        super.onStart()
    }

    /**
     * Whichever way the dialog finishes with a result, the list is refreshed with force; it is
     * shown on the activity's fragment manager.
     */
    private fun showRateReviewDialog(visit: Visit?, review: Review?){
        val dialog = RateReviewDialog.newInstance(visit, review)
        dialog.setResultCallback{ serviceViewModel.refresh(true) }
        dialog.show(requireActivity().supportFragmentManager, "RateReviewDialog")
    }

    /**
     * Does nothing when the fragment is not attached to a context.
     */
    private fun showMessage(message: String) {
        context?.let { ctx ->
            DialogBuilder(ctx)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    /**
     * The normal cancel path passes false to cancelBooking; showLateCancelConfirm passes true.
     */
    private fun showCancelConfirm() {
        context?.let { ctx ->
            DialogBuilder(ctx)
                .setMessage(R.string.cancel_class_confirmation_message)
                .setPositiveButton(R.string.cancel_booking) { _, _ -> serviceViewModel.cancelBooking(false) }
                .setNegativeButton(R.string.dismiss, null)
                .show()
        }
    }

    /**
     * Chosen when ConfirmCancel reports a late cancel; confirming passes true to cancelBooking.
     */
    private fun showLateCancelConfirm() {
        context?.let { ctx ->
            DialogBuilder(ctx)
                .setMessage(R.string.class_late_cancel_message)
                .setPositiveButton(R.string.late_cancel_booking) { _, _ -> serviceViewModel.cancelBooking(true) }
                .setNegativeButton(R.string.dismiss, null)
                .show()
        }
    }

    /**
     * Confirming calls leaveWaitlist, whose outcome returns through waitlistResult as Left or
     * Failure.
     */
    private fun showLeaveWaitlistConfirm() {
        context?.let { ctx ->
            DialogBuilder(ctx)
                .setMessage(R.string.leave_waitlist_message)
                .setPositiveButton(R.string.leave_waitlist) { _, _ -> serviceViewModel.leaveWaitlist() }
                .setNegativeButton(R.string.dismiss, null)
                .show()
        }
    }

    private fun showCancelError() {
        showMessage(getString(R.string.cancel_error_message))
    }

    /**
     * Anchored above snackbarAnchor; silently skipped when the view has been destroyed.
     */
    private fun showSnackbar(message: String) {
        homeBinding?.let { binding ->
            Snackbar.make(binding.snackbarParent, message, Snackbar.LENGTH_SHORT)
                .setAnchorView(binding.snackbarAnchor)
                .show()
        }
    }

    /**
     * Hands the animator two groups of placeholder views, nine and six, and starts it at once.
     */
    private fun startShimmerAnimation(shimmer: ShimmerBinding) {
        AnimatorSet().apply {
            ShimmerAnimator.animate(
                this,
                ShimmerDefaults.DEFAULT,
                listOf(
                    shimmer.shimmerView1,
                    shimmer.shimmerView2,
                    shimmer.shimmerView3,
                    shimmer.shimmerView4,
                    shimmer.shimmerView5,
                    shimmer.shimmerView6,
                    shimmer.shimmerView7,
                    shimmer.shimmerView8,
                    shimmer.shimmerView9
                ),
                listOf(
                    shimmer.shimmerView10,
                    shimmer.shimmerView11,
                    shimmer.shimmerView12,
                    shimmer.shimmerView13,
                    shimmer.shimmerView14,
                    shimmer.shimmerView15
                )
            )
        }.start()
    }

    /**
     * If the view is missing or is not a BottomNavigationView, the safe cast yields null and no
     * tab changes.
     */
    private fun selectBookTab() {
        requireActivity().findViewById<View>(R.id.bottom_navigation)
            .let { bottomNavigationView ->
               (bottomNavigationView as? BottomNavigationView)?.selectedItemId = R.id.book_nav
            }
    }

    /**
     * No-op when the fragment is detached from its activity.
     */
    private fun showDialogFragment(dialogFragment: DialogFragment, tag: String) {
        activity?.let { act ->
            act.supportFragmentManager?.let { fm ->
                dialogFragment.show(fm, tag)
            }
        }
    }

    /**
     * A dialog already registered under the error tag stops any new one, so repeated failures show
     * only a single dialog.
     */
    private fun showError(error: Throwable) {
        val existingFragment =
            activity?.supportFragmentManager?.findFragmentByTag("error dialog tag") as DialogFragment?

        if (existingFragment != null) {
            // do nothing; error dialog is already showing
            return
        }

        // Both no-connectivity and Volley errors get the network dialog. A service exception shows
        // its own message in a plain dialog, which carries no error tag and so is not
        // deduplicated; a null message becomes an empty string.
        when (error) {
            is NoConnectivityException -> showError(NetworkErrorDialog())
            is VolleyError -> showError(NetworkErrorDialog())
            is ServiceException -> showMessage(error.message ?: "")
            else -> showError(GenericErrorDialog())
        }
    }

    /**
     * Uses the same tag that showError(Throwable) looks up, which is what makes the duplicate
     * check work.
     */
    private fun showError(dialogFragment: DialogFragment) {
        return showDialogFragment(dialogFragment, "error dialog tag")
    }

}
