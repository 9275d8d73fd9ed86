/*
 * Maps presentation values of the More screen onto the menu rows, the client state and the
 * identity ids that its adapter and view model use.
 */
package mapper

import android.content.Context
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.namastefitness.R
import identity.ClientId
import menu.MenuItem
import presentation.ClientProfile
import presentation.ClientState
import presentation.Destination

/** The More menu's entry of this destination, titled in the context's language. */
fun Destination.toMenuItem(context: Context): MenuItem {
    // The when has no else, so it is exhaustive over Destination; adding a destination stops this
    // from compiling until it gets a title.
    val title = when (this) {
        Destination.Home -> R.string.nav_home
        Destination.Schedule -> R.string.more_schedule
        Destination.Profile -> R.string.more_profile
        Destination.Settings -> R.string.more_settings
        Destination.Support -> R.string.more_support
        Destination.Help -> R.string.more_help
        Destination.SignOut -> R.string.sign_out
        Destination.Login -> R.string.more_sign_in
        Destination.SignUp -> R.string.more_sign_up
        is Destination.ClientCheckIn -> R.string.more_client_check_in
    }
    // The string resource is resolved here, so the item keeps the title in the language of the
    // context passed in.
    return MenuItem(context.getString(title), this)
}

/** No signed-in client hides the client part of the screen. */
fun ClientProfile?.toClientState(): ClientState =
    if (this == null) ClientState.Hidden else ClientState.Visible(this, clientCheckInId)

/** The same id as the account service's client id. */
fun SubscriberClientId.toClientId(): ClientId = ClientId(value)
