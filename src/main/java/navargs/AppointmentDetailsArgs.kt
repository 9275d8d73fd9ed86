/*
 * Wraps the activity's extras bundle whole as navigation arguments; fromBundle reads no key,
 * leaving every check to whoever reads fragmentArgs.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of AppointmentDetailsActivity: its extras are the arguments of the appointment detail screen
 * that it starts with ([fragmentArgs]).
 */
data class AppointmentDetailsArgs(val fragmentArgs: Bundle) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AppointmentDetailsArgs = AppointmentDetailsArgs(bundle)
    }
}
