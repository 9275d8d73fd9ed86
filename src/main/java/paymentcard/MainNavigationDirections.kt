/*
 * Builds the navigation action that opens the authentication activity, carrying its start mode as
 * an argument.
 */
package paymentcard

import android.os.Bundle
import androidx.navigation.NavDirections
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.namastefitness.R

/** The global actions of the main graphs. */
object MainNavigationDirections {
    /** Opens sign-in or account creation ([launchMode]). */
    fun authDirections(launchMode: AuthenticationActivity.StartMode): NavDirections = AuthDirections(launchMode)

    /**
     * Because this is a data class, two directions with the same launch mode are equal.
     */
    private data class AuthDirections(val launchMode: AuthenticationActivity.StartMode) : NavDirections {
        override fun getActionId(): Int = R.id.action_global_authenticationActivity

        // The mode goes in as a Serializable under the key launchMode.
        override fun getArguments(): Bundle = Bundle().apply { putSerializable("launchMode", launchMode) }
    }
}
