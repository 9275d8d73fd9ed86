package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.classdetail.nav.startSignupWhenResumedIfEnabled
import app.core.common.Result
import app.support.NavigationIntents
import appointmentdetail.AppointmentDetailViewModel
import com.weldaza.namastefitness.R
import domain.BookingResult
import formatting.timeFormatter
import org.koin.androidx.viewmodel.ext.android.stateViewModel
import state.AppointmentDetailState

/**
 * The appointment detail screen: the appointment's title, staff and time, and its primary action
 * (book, or sign in first).
 */
class ScheduleAppointmentDetailFragment : Fragment(R.layout.fragment_schedule_appointment_detail) {

    private val args: ScheduleAppointmentDetailFragmentArgs by navArgs()

    // The arguments bundle becomes the view model's SavedStateHandle (appointmentVisitId, siteId,
    // scheduleItem), which di.class09Module passes as its parameter.
    private val viewModel: AppointmentDetailViewModel by stateViewModel(state = { requireArguments() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = ViewCompat.requireViewById<TextView>(view, R.id.appointment_title)
        val staff = ViewCompat.requireViewById<TextView>(view, R.id.appointment_staff)
        val time = ViewCompat.requireViewById<TextView>(view, R.id.appointment_time)
        val primary = ViewCompat.requireViewById<Button>(view, R.id.appointment_primary_action)

        viewModel.appointmentResult.observe(viewLifecycleOwner) { result ->
            (result as? Result.Success)?.value?.item?.let { item ->
                title.text = item.sessionType?.name
                staff.text = item.staff?.name
            }
        }
        viewModel.availableTimes.observe(viewLifecycleOwner) { times ->
            time.text = timeFormatter().format(times.time)
        }
        viewModel.primaryActionLabel.observe(viewLifecycleOwner) { label ->
            primary.visibility = if (label == null) View.GONE else View.VISIBLE
            label?.let { primary.setText(it.labelRes) }
        }
        primary.setOnClickListener { viewModel.primaryAction() }
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                AppointmentDetailState.Unauthenticated -> NavigationIntents.signIn(requireContext())
                is AppointmentDetailState.Booking ->
                    viewModel.bookAppointment(state.item, state.startTime, state.notes, ::onBooked)
                else -> Unit
            }
        }
        startSignupWhenResumedIfEnabled(viewModel) { viewModel.loadingState.value?.first == true }
    }

    private fun onBooked(result: BookingResult) {
        when (result) {
            BookingResult.Booked ->
                if (args.openedFromActivity) requireActivity().finish() else findNavController().navigateUp()
            is BookingResult.Failed ->
                Toast.makeText(requireContext(), R.string.appointment_booking_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
