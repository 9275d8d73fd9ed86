/*
 * Lists the user's visits and turns row actions into cancellations, rating dialogs, livestream
 * launches and navigation. onViewCreated wires the adapter callbacks, observes the schedule view
 * model's loading, visit and navigation streams, and starts the first fetch. A swipe or a user
 * change on the shared booking view model fetches again. Each Success goes through renderVisits,
 * which replaces the adapter contents and, once, opens the rating dialog for a visit whose id came
 * in through the create factory's arguments. Errors from loading or cancelling go through
 * showError, which adds no second error dialog fragment while one with the same tag exists.
 */
package com.weldaza.fma.feature.profile

import actions.ActionButtonState
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import booking.BookingViewModel
import com.android.volley.VolleyError
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.feature.profile.presentation.GenericErrorDialog
import com.weldaza.fma.feature.profile.presentation.NetworkErrorDialog
import com.weldaza.fma.views.fragments.dialogs.RateReviewDialog
import com.weldaza.namastefitness.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mindbodyonline.contracts.interfaces.TaskCallback
import com.mindbodyonline.domain.ProgramType
import app.core.common.Result
import branding.branded
import databinding.FragmentProfileScheduleBinding
import domain.CancellabilityStatus
import com.mindbodyonline.domain.Rating
import app.core.StateNode
import errors.CancelNotAllowedException
import errors.NetworkException
import exceptions.MessageException
import layout.isFinished
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import presentation.ActionState
import presentation.PreviousVisitItemState
import app.profile.model.ProfileNavigationEvent
import app.profile.model.RatingState
import app.profile.model.ProfileScheduleItem
import feature.profile.ProfileFragmentDirections
import feature.profile.ProfileScheduleViewModel
import feature.profile.ProfileScheduleVisitAdapter
import search.matchesObjectId
import timber.log.Timber

class ProfileScheduleFragment : Fragment(R.layout.fragment_profile_schedule) {

    private val visitsViewModel: ProfileScheduleViewModel by viewModel()

    private val sharedViewModel: BookingViewModel by sharedViewModel()

    private lateinit var visitAdapter: ProfileScheduleVisitAdapter

    /**
     * Set in onViewCreated when the arguments hold a non-zero object id, and cleared on the first
     * render, so the deep-linked rating dialog opens at most once.
     */
    private var hasPendingObjectId = false


    /**
     * Replaces the whole adapter list on every Success, so the row indices passed to the action
     * callbacks refer to this latest list.
     */
    private fun renderVisits(presentationState: List<ProfileScheduleItem>) {
        visitAdapter.clear()
        visitAdapter.setItems(presentationState)

        // A deep-linked visit gets its rating dialog opened once, on the first render
        if (hasPendingObjectId) {
            hasPendingObjectId = false
            arguments?.let { args ->
                val objectId = args.getLong(EXTRA_BOOKING_OBJECT_ID)
                args.remove(EXTRA_BOOKING_OBJECT_ID)

                val visits = presentationState.filter { it.matchesObjectId(objectId) }
                // Zero matches or several visits with the same id open nothing; only a single
                // match opens the dialog.
                if (visits.count() == 1) {
                    showRateReviewDialog(visits.first())
                }
            }
        }
    }

    /**
     * NavController.navigate(Uri) throws IllegalArgumentException when no destination in the graph
     * matches the link; that case falls back to launching BottomNavigationActivity with the same
     * uri, and does nothing if the fragment is detached.
     */
    private fun navigateOrOpenUri(uri: Uri) {
        try {
            findNavController().navigate(uri)
        } catch (e: IllegalArgumentException) {
            context?.let {
                BottomNavigationActivity.launch(it, uri)
            }
        }
    }

    private fun selectBookTab() {
        // Switches tabs by setting the activity's bottom navigation selection; if the view is
        // missing or of another type, the cast gives null and nothing changes.
        val navigationView = requireActivity().findViewById<View>(R.id.bottom_navigation)
        (navigationView as? BottomNavigationView)?.selectedItemId = R.id.book_nav
    }

    private fun launchLivestream(livestreamUri: Uri) {
        // Returns without launching when the fragment is no longer attached to a context.
        val context = context ?: return

        val intent = CustomTabsIntent.Builder()
            .branded(context)
            .build()
        intent.launchUrl(context, livestreamUri)
    }

    private fun joinLivestream(livestreamUrl: String, itemIndex: Int) {
        // Any row that is not a Visit returns early.
        val visit = visitAdapter.getItem(itemIndex) as? ProfileScheduleItem.Visit
            ?: return
        // The loading callback sets the row's flag and redraws only that index instead of
        // rebuilding the list.
        visitsViewModel.openLivestream(visit.node, livestreamUrl) { isLoading ->
            visit.setLoading(isLoading)
            visitAdapter.notifyItemChanged(itemIndex)
        }
    }

    private fun showMessageDialog(message: String) {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Rate and Review open the same dialog by row index; Cancel hands the row's cancellability
     * status on to confirmCancellation.
     */
    private val onActionSelected: (ActionButtonState, Int) -> Unit =
        { actionButtonState, itemIndex ->
            when (actionButtonState) {
                is ActionButtonState.Cancel ->
                    confirmCancellation(actionButtonState.status, itemIndex)
                is ActionButtonState.Rate ->
                    showRateReviewDialog(itemIndex = itemIndex)
                is ActionButtonState.Review ->
                    showRateReviewDialog(itemIndex = itemIndex)
                is ActionButtonState.JoinLivestream ->
                    joinLivestream(actionButtonState.url, itemIndex)
                ActionButtonState.NoAction -> Timber.d("No action clicked")
            }
        }

    /**
     * Only a LinkAction switches to the Book tab; NoAction is just logged.
     */
    private val onBookTabRequested: (ActionState) -> Unit =
        { actionState ->
            when (actionState) {
                is ActionState.LinkAction ->
                    selectBookTab()
                ActionState.NoAction -> Timber.d("No action clicked")
            }
        }

    /**
     * Picks the dialog text from program type and cancellability. EarlyCancellable gives the
     * normal cancel text, LateCancellable the late-cancel text, and NotCancellable a dialog
     * offering to dial the visit's contact phone. Program types other than APPOINTMENT, CLASS and
     * ENROLLMENT show nothing, and so does any other status value.
     */
    private fun confirmCancellation(cancellabilityStatusEntity: CancellabilityStatus, itemIndex: Int) {
        val visitEntityState = visitAdapter.getItem(itemIndex) as ProfileScheduleItem.Visit
        val visitEntity = visitEntityState.node
        when (visitEntity.programType) {
            ProgramType.APPOINTMENT -> {
                if (cancellabilityStatusEntity == CancellabilityStatus.EarlyCancellable) {
                    val title = getString(R.string.cancel_booking)
                    val message = getString(R.string.appointment_cancel_confirmation_message, visitEntity.name)
                    showCancelDialog(title, message, visitEntityState, visitEntity, itemIndex)
                } else if (cancellabilityStatusEntity == CancellabilityStatus.LateCancellable) {
                    val title = getString(R.string.late_cancel_booking)
                    val message = getString(R.string.class_late_cancel_message)
                    showCancelDialog(title, message, visitEntityState, visitEntity, itemIndex)
                } else if (cancellabilityStatusEntity == CancellabilityStatus.NotCancellable) {
                    showCallDialog(visitEntity.contact.phone)
                }
            }

            ProgramType.CLASS,
            ProgramType.ENROLLMENT -> {
                // When isFinished returns true, the leave-waitlist wording is used whatever the
                // cancellability status is.
                if (isFinished(visitEntity)) {
                    val title = getString(R.string.leave_waitlist)
                    val message = getString(R.string.class_remove_waitlist_warning_msg, visitEntity.name)
                    showCancelDialog(title, message, visitEntityState, visitEntity, itemIndex)
                } else {
                    if (cancellabilityStatusEntity == CancellabilityStatus.EarlyCancellable) {
                        val title = getString(R.string.cancel_booking)
                        val message = getString(R.string.class_cancel_warning_msg, visitEntity.name)
                        showCancelDialog(title, message, visitEntityState, visitEntity, itemIndex)
                    } else if (cancellabilityStatusEntity == CancellabilityStatus.LateCancellable) {
                        val title = getString(R.string.late_cancel_booking)
                        val message = getString(R.string.class_late_cancel_message)
                        showCancelDialog(title, message, visitEntityState, visitEntity, itemIndex)
                    } else if (cancellabilityStatusEntity == CancellabilityStatus.NotCancellable) {
                        showCallDialog(visitEntity.contact.phone)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * confirmCancellation passes its title strings as positiveButtonLabel, so that text becomes
     * the confirm button and the dialog has no separate title. Nothing is cancelled until that
     * button is tapped.
     */
    private fun showCancelDialog(
        positiveButtonLabel: String, message: String, visitEntityState: ProfileScheduleItem.Visit,
        visitEntity: StateNode, itemIndex: Int,
    ) {
        context?.let {
            MaterialAlertDialogBuilder(it)
                .setMessage(message)
                .setPositiveButton(positiveButtonLabel) { _, _ ->
                    val cancelVisitLiveData = visitsViewModel.cancelVisit(visitEntity) { isLoading ->
                        visitEntityState.setCancelling(isLoading)
                        visitAdapter.notifyItemChanged(itemIndex)
                    }

                    // Observed once per confirmation; this LiveData's observers for the view
                    // lifecycle are removed after the first result, so a later emission is not
                    // handled again.
                    cancelVisitLiveData.observe(viewLifecycleOwner) { result ->
                        if (result is Result.Error) {
                            when (result.error) {
                                is CancelNotAllowedException -> {
                                    // A CancelNotAllowedException is replaced by a fixed message;
                                    // any other error goes to showError unchanged.
                                    showError(
                                        MessageException(getString(R.string.class_cancel_not_allowed)),
                                    )
                                }
                                else -> {
                                    showError(result.error)
                                }
                            }
                        } else if (result is Result.Success && !result.value) {
                            // A Success carrying false counts as a failed cancel and shows the
                            // cancel error text.
                            showError(MessageException(getString(R.string.cancel_error_message)))
                        } else if (result is Result.Success) {
                            // A Success carrying true removes the row at the itemIndex captured
                            // when the action was tapped.
                            visitAdapter.itemAtPosition(itemIndex)
                            visitAdapter.notifyItemRemoved(itemIndex)
                        }
                        cancelVisitLiveData.removeObservers(viewLifecycleOwner)
                    }
                }
                .setNegativeButton(R.string.dismiss, null)
                .show()
        }
    }

    private fun showCallDialog(phoneNumber: String) {
        context?.let {
            MaterialAlertDialogBuilder(it)
                .setMessage(getString(R.string.cannot_cancel_message, phoneNumber))
                .setPositiveButton(R.string.call_menu_title) { _, _ ->
                    val intent = Intent()
                    intent.action = Intent.ACTION_DIAL
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    intent.data = Uri.parse("tel: $phoneNumber")
                    startActivity(intent)
                }
                .setNegativeButton(R.string.dismiss, null)
                .show()
        }
    }

    /**
     * Takes either a given item (the deep-link path) or an adapter index. The item wins when both
     * are given, and an item that is not a Visit, or that cannot be resolved, returns without a
     * dialog.
     */
    private fun showRateReviewDialog(
        visitEntityState: ProfileScheduleItem? = null,
        itemIndex: Int? = null
    ) {
        val visitEntityItem = if (visitEntityState != null) {
            visitEntityState as? ProfileScheduleItem.Visit
        } else {
            itemIndex?.let {
                visitAdapter.getItem(it) as? ProfileScheduleItem.Visit
            }
        } ?: return
        val visitEntity = visitEntityItem.node
        // Only a Reviewed state passes its rating to the dialog; every other state passes null.
        val ratingValue = (visitEntity.rating as? RatingState.Reviewed)?.rating

        val dialog = RateReviewDialog.newInstance(visitEntity, ratingValue)
        dialog.setCallback(object : TaskCallback<Rating>() {
            override fun onSuccess(result: Rating?) {
                // A null result resets the state to NoReview; a non-null Rating is wrapped in
                // Reviewed.
                visitEntity.rating = result?.let { rating -> RatingState.Reviewed(rating) }
                    ?: RatingState.NoReview
                // The deep-link path has no index, so it redraws the whole list instead of one
                // row.
                val index = itemIndex
                if (index != null) {
                    visitAdapter.notifyItemChanged(index)
                } else {
                    visitAdapter.notifyDataSetChanged()
                }
            }
        })
        activity?.let { activity ->
            dialog.show(activity.supportFragmentManager, RateReviewDialog::class.java.simpleName)
        }
    }

    private fun showError(error: Throwable) {
        // If a fragment with the error tag already exists, nothing is shown or logged.
        // NetworkException and VolleyError map to the network dialog, MessageException to a plain
        // alert, and anything else to the generic dialog.
        activity?.supportFragmentManager?.findFragmentByTag(ERROR_DIALOG_TAG) as DialogFragment?
            ?: run {
                Timber.e(error, "Something went wrong")
                when (error) {
                    is NetworkException -> NetworkErrorDialog()
                    is VolleyError -> NetworkErrorDialog()
                    is MessageException -> {
                        // The plain alert is not a tagged fragment; returning null skips the
                        // tagged show, so several message alerts can stack.
                        showMessageDialog(error.message ?: "")
                        null
                    }
                    else -> GenericErrorDialog()
                }?.let {
                    // Here it is a DialogFragment, so this call goes to the overload below, not
                    // back into this method.
                    showError(it)
                }
            }
    }

    private val onVisitClicked: (StateNode) -> Unit = { stateNode ->
        navigateOrOpenUri(visitsViewModel.buildVisitUri(stateNode))
    }

    private fun showError(dialogFragment: DialogFragment) {
        // Skipped when the fragment has no activity.
        val supportFragmentManager = activity?.supportFragmentManager ?: return
        dialogFragment.show(supportFragmentManager, ERROR_DIALOG_TAG)
    }

    /**
     * A visit without a location passes 0L as site id; the other fields pass through unchanged.
     */
    private val onPreviousVisitClicked: (PreviousVisitItemState) -> Unit = { previousVisitView ->
        findNavController().navigate(
            ProfileFragmentDirections.actionProfileFragmentToPerformanceMetricsActivity(
                previousVisitView.location?.siteId ?: 0L,
                previousVisitView.className,
                previousVisitView.startDate,
                previousVisitView.startTime,
                previousVisitView.staffName,
                previousVisitView.visitId,
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentProfileScheduleBinding.bind(view)

        // A fragment created without the id gets 0 from getLong, which leaves the flag false. If
        // there are no arguments at all, the flag becomes true, but renderVisits then finds no
        // arguments and does nothing.
        val objectId = arguments?.getLong(EXTRA_BOOKING_OBJECT_ID)
        hasPendingObjectId = objectId != 0L

        visitAdapter = ProfileScheduleVisitAdapter(view.context, emptyList()).apply {
            setListeners(onVisitClicked, onActionSelected, onBookTabRequested, onPreviousVisitClicked)
        }
        binding.scheduleList.adapter = visitAdapter
        binding.swipeRefresh.setOnRefreshListener {
            visitsViewModel.fetchVisits()
        }

        // While loading, the list is hidden and the refresh spinner shows; both switch back
        // together.
        visitsViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.scheduleList.visibility = if (isLoading) View.GONE else View.VISIBLE
            binding.swipeRefresh.isRefreshing = isLoading
        }
        // Success re-renders the whole list; an Error goes to showError and leaves the previous
        // rows in the adapter.
        visitsViewModel.visits.observe(viewLifecycleOwner) { visitsResult ->
            when (visitsResult) {
                is Result.Success ->
                    renderVisits(visitsResult.value)
                is Result.Error ->
                    showError(visitsResult.error)
            }
        }
        visitsViewModel.navigationEvent.observe(viewLifecycleOwner) { livestreamState ->
            when (livestreamState) {
                is ProfileNavigationEvent.Livestream ->
                    launchLivestream(livestreamState.uri)
                // Unavailable and Virtual show the stream-ended and too-early messages instead of
                // launching anything.
                ProfileNavigationEvent.Unavailable ->
                    showMessageDialog(getString(R.string.live_stream_ended))
                ProfileNavigationEvent.Virtual ->
                    showMessageDialog(getString(R.string.live_stream_too_early))
            }
        }

        // A user change on the activity-shared booking view model triggers a fresh fetch.
        sharedViewModel.userChanged.observe(viewLifecycleOwner) {
            visitsViewModel.fetchVisits()
        }
        // The first fetch starts after all observers are attached.
        visitsViewModel.fetchVisits()
    }

    companion object Factory {

        private const val EXTRA_BOOKING_OBJECT_ID = "objectId"

        private const val ERROR_DIALOG_TAG = "error_dialog_tag"

        /**
         * Reads only the objectId query parameter. When it is present it is parsed with toLong,
         * which throws NumberFormatException for a non-numeric value. When it is absent the bundle
         * stays empty and no rating dialog is opened.
         */
        fun create(deepLinkDataUri: Uri?): Fragment {
            val objectId = deepLinkDataUri?.getQueryParameter(EXTRA_BOOKING_OBJECT_ID)
            return ProfileScheduleFragment().apply {
                arguments = Bundle().apply {
                    if (objectId != null) {
                        putLong(EXTRA_BOOKING_OBJECT_ID, objectId.toLong())
                    }
                }
            }
        }
    }
}
