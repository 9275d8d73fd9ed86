/*
 * A dialog that lets the user pick a date within a given range. The date it opens on and the key
 * to write the result under come from navigation arguments. It sends the picked date back to the
 * screen that opened it.
 */
package feature.profile

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import java.time.LocalDate
import java.time.ZoneId

/**
 * Picks a date from [DatePickerDialogFragmentArgs.minDateEpochDay] to its max, starting at its
 * initial date; the picked date goes back to the screen that opened it, as an epoch day under
 * [DatePickerDialogFragmentArgs.selectedDateKey] of that screen's saved state.
 */
class DatePickerDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = DatePickerDialogFragmentArgs.fromBundle(requireArguments())
        val initial = LocalDate.ofEpochDay(args.initialDateEpochDay)
        // DatePickerDialog counts months from 0 and LocalDate counts them from 1, so March is
        // passed as month 2, and a picked month 2 is stored as March.
        val dialog = DatePickerDialog(requireContext(), { _, year, month, day ->
            findNavController().previousBackStackEntry?.savedStateHandle
                ?.set(args.selectedDateKey, LocalDate.of(year, month + 1, day).toEpochDay())
        }, initial.year, initial.monthValue - 1, initial.dayOfMonth)
        dialog.datePicker.minDate = millis(args.minDateEpochDay)
        dialog.datePicker.maxDate = millis(args.maxDateEpochDay)
        return dialog
    }

    /**
     * Turns an epoch day into the millisecond instant when that day begins in the device's zone,
     * which is what the picker's min and max bounds take.
     */
    private fun millis(epochDay: Long) = LocalDate.ofEpochDay(epochDay).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
}
