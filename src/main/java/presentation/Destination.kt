/*
 * Names every target of the More menu as a sealed type. All targets but the client check-in are
 * single objects, and ClientCheckIn carries the client id that this target needs.
 */
package presentation

import com.weldaza.fma.core.domain.SubscriberClientId

/** Where an entry of the More menu leads. */
sealed class Destination {
    object Home : Destination()
    object Schedule : Destination()
    object Profile : Destination()
    object Settings : Destination()
    object Support : Destination()
    object Help : Destination()
    object SignOut : Destination()
    object Login : Destination()
    object SignUp : Destination()

    /** Checking in the signed-in client by their id at the site. */
    data class ClientCheckIn(val id: SubscriberClientId) : Destination()
}
