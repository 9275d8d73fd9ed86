/*
 * Rebuilds the date picker's five navigation arguments from a Bundle by reading each value under
 * its string key. fromBundle checks the four required keys in turn and throws
 * IllegalArgumentException at the first one that is missing. Only showYearSelection has a
 * fallback, which is false. The key strings must match those written by the sending side, such as
 * the birthday action in EditProfileFragmentDirections.
 */
package feature.profile

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.NavArgs

public data class DatePickerDialogFragmentArgs(
  public val minDateEpochDay: Long,
  public val maxDateEpochDay: Long,
  public val initialDateEpochDay: Long,
  public val selectedDateKey: String,
  public val showYearSelection: Boolean = false,
) : NavArgs {
  public companion object {
    @SuppressLint("BundleThreadAccess")
    @JvmStatic
    public fun fromBundle(bundle: Bundle): DatePickerDialogFragmentArgs {
      // The bundle's class loader is set before any get call, so values it unparcels resolve
      // against this class's loader.
      bundle.setClassLoader(DatePickerDialogFragmentArgs::class.java.classLoader)
      val __minDateEpochDay : Long
      if (bundle.containsKey("minDateEpochDay")) {
        __minDateEpochDay = bundle.getLong("minDateEpochDay")
      } else {
        throw IllegalArgumentException("Required argument \"minDateEpochDay\" is missing and does not have an android:defaultValue")
      }
      val __maxDateEpochDay : Long
      if (bundle.containsKey("maxDateEpochDay")) {
        __maxDateEpochDay = bundle.getLong("maxDateEpochDay")
      } else {
        throw IllegalArgumentException("Required argument \"maxDateEpochDay\" is missing and does not have an android:defaultValue")
      }
      val __initialDateEpochDay : Long
      if (bundle.containsKey("initialDateEpochDay")) {
        __initialDateEpochDay = bundle.getLong("initialDateEpochDay")
      } else {
        throw IllegalArgumentException("Required argument \"initialDateEpochDay\" is missing and does not have an android:defaultValue")
      }
      // A present key is not enough here: a null string stored under it is rejected too, because
      // the property is non-null.
      val __selectedDateKey : String?
      if (bundle.containsKey("selectedDateKey")) {
        __selectedDateKey = bundle.getString("selectedDateKey")
        if (__selectedDateKey == null) {
          throw IllegalArgumentException("Argument \"selectedDateKey\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"selectedDateKey\" is missing and does not have an android:defaultValue")
      }
      // An absent key gives false, the same as the constructor default, so old callers that never
      // send it still work.
      val __showYearSelection : Boolean
      if (bundle.containsKey("showYearSelection")) {
        __showYearSelection = bundle.getBoolean("showYearSelection")
      } else {
        __showYearSelection = false
      }
      return DatePickerDialogFragmentArgs(__minDateEpochDay, __maxDateEpochDay,
          __initialDateEpochDay, __selectedDateKey, __showYearSelection)
    }
  }
}
