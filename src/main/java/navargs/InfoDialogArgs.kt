/*
 * Reads the dialog's one required string argument from a navigation bundle, failing fast with
 * IllegalArgumentException when it is absent or null.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of InfoDialogFragment: the message it shows.
 */
data class InfoDialogArgs(
  val message: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InfoDialogArgs {
      bundle.setClassLoader(InfoDialogArgs::class.java.classLoader)
      val __message : String
      // An absent key and a present null value raise different messages, so the log shows which
      // case occurred.
      if (bundle.containsKey("message")) {
        __message = bundle.getString("message") ?: throw IllegalArgumentException("Argument \"message\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"message\" is missing and does not have an android:defaultValue")
      }
      return InfoDialogArgs(__message)
    }
  }
}
