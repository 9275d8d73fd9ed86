/*
 * Supplies the navigation directions for each entry of the More menu. Plain entries are action ids
 * with no arguments. The authentication and check-in entries build their argument bundle each time
 * the navigation component asks for it.
 */
package menu

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.navigation2.AuthenticationActivityArgs
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.namastefitness.R
import identity.ClientId

/** The More menu's ways out. */
object StateValidator {
    object NavActions {
        /**
         * Targets the home graph id itself rather than a More-screen action.
         */
        fun home(): NavDirections = ActionOnlyNavDirections(R.id.home_nav)

        /** The Book tab, where the member's classes are booked (as home's schedule link opens it). */
        fun schedule(): NavDirections = ActionOnlyNavDirections(R.id.action_moreFragment_to_schedule)

        fun profile(): NavDirections = ActionOnlyNavDirections(R.id.action_moreFragment_to_profile)

        fun settings(): NavDirections = ActionOnlyNavDirections(R.id.action_moreFragment_to_settings)

        fun support(): NavDirections = ActionOnlyNavDirections(R.id.action_moreFragment_to_support)

        fun help(): NavDirections = ActionOnlyNavDirections(R.id.action_moreFragment_to_help)

        /** AuthenticationActivity, opening with [launchMode]. */
        fun login(launchMode: AuthenticationActivity.StartMode): NavDirections = object : NavDirections {
            // The start mode is packed by AuthenticationActivityArgs, the same way signUp packs
            // its fixed CREATE_ACCOUNT mode.
            override fun getActionId(): Int = R.id.action_moreFragment_to_authenticationActivity

            override fun getArguments(): Bundle = AuthenticationActivityArgs(launchMode).toBundle()
        }

        /** AuthenticationActivity on its create-account landing. */
        fun signUp(): NavDirections = object : NavDirections {
            // Uses its own action id but the same activity arguments as login, with the mode fixed
            // to CREATE_ACCOUNT.
            override fun getActionId(): Int = R.id.action_moreFragment_to_signUp

            override fun getArguments(): Bundle = AuthenticationActivityArgs(AuthenticationActivity.StartMode.CREATE_ACCOUNT).toBundle()
        }

        fun clientCheckIn(clientId: ClientId): NavDirections = object : NavDirections {
            override fun getActionId(): Int = R.id.action_moreFragment_to_clientCheckIn

            // The id travels as a Serializable under the key "clientId", so a destination reading
            // it must use that key.
            override fun getArguments(): Bundle = Bundle().apply { putSerializable("clientId", clientId) }
        }
    }
}
