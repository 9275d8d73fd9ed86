/*
 * Binds AppointmentDetailViewModel's LiveData to the title, staff, time and primary button, and
 * turns each new state into a step: sign in, book with onBooked as the callback, or confirm a
 * cancel. The button only calls primaryAction; what happens next arrives through state. onBooked
 * closes the screen after a booking or a cancel, either by finishing the activity or by navigating
 * up, depending on openedFromActivity.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.lifecycle.asLiveData
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.classdetail.nav.startSignupWhenResumedIfEnabled
import app.core.common.Result
import app.domain.CancelAppointment
import app.request.CancelAppointmentRequest
import app.support.NavigationIntents
import appointmentdetail.AppointmentDetailViewModel
import com.weldaza.namastefitness.R
import domain.BookingResult
import formatting.timeFormatter
import kotlinx.coroutines.flow.catch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.stateViewModel
import state.AppointmentDetailState

/**
 * The appointment detail screen: the appointment's title, staff and time, and its primary action
 * (book, or sign in first; a booked appointment's cancel asks and cancels through CancelAppointment).
 */
class ScheduleAppointmentDetailFragment : Fragment(R.layout.fragment_schedule_appointment_detail) {

    /**
     * openedFromActivity decides how onBooked closes the screen.
     */
    private val args: ScheduleAppointmentDetailFragmentArgs by navArgs()

    // The arguments bundle becomes the view model's SavedStateHandle (appointmentVisitId, siteId,
    // scheduleItem), which di.appointmentDetailModule passes as its parameter.
    private val viewModel: AppointmentDetailViewModel by stateViewModel(state = { requireArguments() })

    /**
     * Injected separately from the view model, so cancels go straight through this use case.
     */
    private val cancelAppointment: CancelAppointment by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each lookup throws if the layout lacks the id.
        val title = ViewCompat.requireViewById<TextView>(view, R.id.appointment_title)
        val staff = ViewCompat.requireViewById<TextView>(view, R.id.appointment_staff)
        val time = ViewCompat.requireViewById<TextView>(view, R.id.appointment_time)
        val primary = ViewCompat.requireViewById<Button>(view, R.id.appointment_primary_action)

        // Only a successful result fills the text; failures leave what is already shown.
        viewModel.appointmentResult.observe(viewLifecycleOwner) { result ->
            (result as? Result.Success)?.value?.item?.let { item ->
                title.text = item.sessionType?.name
                staff.text = item.staff?.name
            }
        }
        viewModel.availableTimes.observe(viewLifecycleOwner) { times ->
            time.text = timeFormatter().format(times.time)
        }
        // A null label hides the button; any other label shows it with that text.
        viewModel.primaryActionLabel.observe(viewLifecycleOwner) { label ->
            primary.visibility = if (label == null) View.GONE else View.VISIBLE
            label?.let { primary.setText(it.labelRes) }
        }
        primary.setOnClickListener { viewModel.primaryAction() }
        // States other than these three change nothing on screen.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                AppointmentDetailState.Unauthenticated -> NavigationIntents.signIn(requireContext())
                is AppointmentDetailState.Booking ->
                    viewModel.bookAppointment(state.item, state.startTime, state.notes, ::onBooked)
                is AppointmentDetailState.Cancellable -> confirmCancel(state)
                else -> Unit
            }
        }
        // The check it gets is true while the first value of loadingState is true, and false when
        // no value has arrived yet.
        startSignupWhenResumedIfEnabled(viewModel) { viewModel.loadingState.value?.first == true }
    }

    /** Asks (a late cancel says what it may cost), then cancels the appointment and closes the screen. */
    private fun confirmCancel(state: AppointmentDetailState.Cancellable) {
        // A late cancel shows the late-cancel warning; otherwise the message names the session
        // type, or uses empty text when there is none.
        val message = if (state.isLateCancel) {
            getString(R.string.class_late_cancel_message)
        } else {
            getString(R.string.appointment_cancel_confirmation_message, state.item.sessionType?.name.orEmpty())
        }
        // isLateCancel picks only the positive button's label; dismiss just closes the dialog.
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(if (state.isLateCancel) R.string.late_cancel_booking else R.string.appointment_cancel) { _, _ ->
                // A cancel that fails or that the server refuses shows the failure and keeps the screen.
                cancelAppointment(CancelAppointmentRequest(state.visit.id)).catch {
                    // An exception shows this toast and ends the flow without a value, so the
                    // observer below never runs for it.
                    Toast.makeText(requireContext(), R.string.cancel_error_message, Toast.LENGTH_SHORT).show()
                }.asLiveData().observe(viewLifecycleOwner) { cancelled ->
                    if (cancelled) onBooked(BookingResult.Booked)
                    else Toast.makeText(requireContext(), R.string.cancel_error_message, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.dismiss, null)
            .show()
    }

    /**
     * Shared by booking and cancel: Booked closes the screen, while Failed only shows a toast and
     * keeps the screen open.
     */
    private fun onBooked(result: BookingResult) {
        when (result) {
            BookingResult.Booked ->
                if (args.openedFromActivity) requireActivity().finish() else findNavController().navigateUp()
            is BookingResult.Failed ->
                Toast.makeText(requireContext(), R.string.appointment_booking_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
