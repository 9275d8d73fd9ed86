/*
 * Builds the navigation actions that leave the edit-profile screen. The birthday action carries
 * the date range, the initial date, the selected-date key and the year-selection flag, packed into
 * a Bundle under the same keys that DatePickerDialogFragmentArgs.fromBundle reads. The liability
 * waiver action carries only its id. Both constructors are private, so callers go through the
 * companion factories.
 */
package feature.profile

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.weldaza.namastefitness.R

public class EditProfileFragmentDirections private constructor() {
  private data class ActionEditProfileFragmentToBirthdayDatePickerDialog(
    public val minDateEpochDay: Long,
    public val maxDateEpochDay: Long,
    public val initialDateEpochDay: Long,
    public val selectedDateKey: String,
    public val showYearSelection: Boolean = false,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_editProfileFragment_to_birthdayDatePickerDialog

    @SuppressWarnings("CheckResult")
    public override fun getArguments(): Bundle {
        // All five keys are written, including showYearSelection when it is false, so the reader
        // never falls back to its default for this action.
        val result = Bundle()
        result.putLong("minDateEpochDay", this.minDateEpochDay)
        result.putLong("maxDateEpochDay", this.maxDateEpochDay)
        result.putLong("initialDateEpochDay", this.initialDateEpochDay)
        result.putString("selectedDateKey", this.selectedDateKey)
        result.putBoolean("showYearSelection", this.showYearSelection)
        return result
      }
  }

  public companion object {
    public
        fun actionEditProfileFragmentToBirthdayDatePickerDialog(minDateEpochDay: Long,
        maxDateEpochDay: Long, initialDateEpochDay: Long, selectedDateKey: String,
        showYearSelection: Boolean = false): NavDirections = ActionEditProfileFragmentToBirthdayDatePickerDialog(minDateEpochDay,
        maxDateEpochDay, initialDateEpochDay, selectedDateKey, showYearSelection)

    /**
     * Has no arguments, so an ActionOnlyNavDirections holding just the action id is enough.
     */
    public fun actionEditProfileFragmentToLiabilityWaiverFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_editProfileFragment_to_liabilityWaiverFragment)
  }
}
