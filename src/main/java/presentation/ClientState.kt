/*
 * Describes the More screen's client header: either Hidden, or Visible with the profile to show
 * and an optional check-in id. Both cases are immutable values, so a new state replaces the old
 * one.
 */
package presentation

import com.weldaza.fma.core.domain.SubscriberClientCheckInId

/** The signed-in client as the More screen shows them: hidden while no one is signed in. */
sealed class ClientState {
    object Hidden : ClientState()

    data class Visible(val profile: ClientProfile, val clientCheckInId: SubscriberClientCheckInId?) : ClientState()
}

/** The selected client: the name shown, and their check-in id at the site when they have one. */
data class ClientProfile(val displayName: String, val clientCheckInId: SubscriberClientCheckInId?)
