/*
 * Reads the quick picker dialog's two navigation arguments out of a Bundle. fromBundle requires
 * both keys to be present; resultListenerKey may hold null but breadcrumbRegion may not, and
 * either violation throws IllegalArgumentException.
 */
package app.ui.quickpicker

import android.os.Bundle
import androidx.navigation.NavArgs

data class QuickPickerDialogFragmentArgs(
  val resultListenerKey: String?,
  val breadcrumbRegion: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): QuickPickerDialogFragmentArgs {
      // Sets the class loader before reading, so the bundle's contents can be unparcelled with
      // this app's classes.
      bundle.setClassLoader(QuickPickerDialogFragmentArgs::class.java.classLoader)
      // A key present with a null value is accepted; for example, {resultListenerKey=null,
      // breadcrumbRegion="x"} yields args with a null listener key.
      val __resultListenerKey : String?
      if (bundle.containsKey("resultListenerKey")) {
        __resultListenerKey = bundle.getString("resultListenerKey")
      } else {
        throw IllegalArgumentException("Required argument \"resultListenerKey\" is missing and does not have an android:defaultValue")
      }
      val __breadcrumbRegion : String
      if (bundle.containsKey("breadcrumbRegion")) {
        __breadcrumbRegion = bundle.getString("breadcrumbRegion") ?: throw IllegalArgumentException("Argument \"breadcrumbRegion\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"breadcrumbRegion\" is missing and does not have an android:defaultValue")
      }
      return QuickPickerDialogFragmentArgs(__resultListenerKey, __breadcrumbRegion)
    }
  }
}
