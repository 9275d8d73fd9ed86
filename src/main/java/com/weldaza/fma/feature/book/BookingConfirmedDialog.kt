package com.weldaza.fma.feature.book

import android.app.Dialog
import android.os.Bundle
import android.text.format.DateUtils
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.calendar.CalendarEvent
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.weldaza.namastefitness.R

/**
 * Confirms a booking: the class and its time, with an offer to add it to the device calendar. The
 * offer is answered as a fragment result under [REQUEST_KEY] in the manager that shows the dialog.
 */
class BookingConfirmedDialog : DialogFragment() {

    companion object {
        const val REQUEST_KEY = "booking_confirmed_add_to_calendar"
        private const val ARG_TITLE = "title"
        private const val ARG_START = "start"
        private const val ARG_END = "end"

        fun getInstance(event: CalendarEvent): BookingConfirmedDialog = BookingConfirmedDialog().apply {
            arguments = bundleOf(ARG_TITLE to event.title, ARG_START to event.startMillis, ARG_END to event.endMillis)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // An unscheduled class (no start time) shows no time.
        val time = args.getLong(ARG_START).takeIf { it > 0 }?.let {
            DateUtils.formatDateRange(
                requireContext(), it, args.getLong(ARG_END),
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_TIME
            )
        }
        return MaterialAlertDialogBuilder(ContextThemeWrapper(requireContext(), R.style.FitnessBmaTheme))
            .setTitle(getString(R.string.booking_success, args.getString(ARG_TITLE)))
            .setMessage(time)
            .setPositiveButton(R.string.add_to_calendar) { _, _ -> parentFragmentManager.setFragmentResult(REQUEST_KEY, Bundle()) }
            .setNegativeButton(R.string.dismiss, null)
            .create()
    }
}
