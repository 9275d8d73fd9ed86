/*
 * Builds the navigation action the edit-profile screen uses to open the birthday date picker. It
 * checks the action id and that the action's argument bundle reads back into the picker's
 * generated args class.
 */
package feature.profile

import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The edit-profile screen's birthday action hands the date picker the arguments it reads. */
@RunWith(RobolectricTestRunner::class)
class BirthdayPickerDirectionsTest {

    /** The Application started Koin for this test. */
    @After
    fun stopAppKoin() {
        // Koin is a global context, so it is stopped here or the next test's Application could not
        // start it again.
        stopKoin()
    }

    @Test
    fun pickerArgumentsReadBackFromTheAction() {
        val action = EditProfileFragmentDirections
            .actionEditProfileFragmentToBirthdayDatePickerDialog(-100L, 20_000L, 7_000L, "birthDate")

        assertEquals(R.id.action_editProfileFragment_to_birthdayDatePickerDialog, action.actionId)
        // The action passes no showYearSelection, so fromBundle is expected to give false.
        // Equality of the generated args data class compares every field.
        assertEquals(
            DatePickerDialogFragmentArgs(-100L, 20_000L, 7_000L, "birthDate", showYearSelection = false),
            DatePickerDialogFragmentArgs.fromBundle(action.arguments)
        )
    }
}
