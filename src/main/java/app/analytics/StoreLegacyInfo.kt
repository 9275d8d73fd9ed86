/*
 * Copies the selected user's profile into MBAuthWrapper and the selected subscriber client id into
 * the credentials manager. The profile is stored before the client id is looked up.
 */
package app.analytics

import app.domain.GetSelectedConnectUserProfile
import app.pair.CredentialsManager
import app.subscriber.GetSelectedSubscriberClientId
import app.core.AsyncPredicate
import app.profile.ConnectUserProfile
import com.weldaza.fma.core.domain.SubscriberClientId
import com.mindbodyonline.data.services.MBAuthWrapper

class StoreLegacyInfo(
    private val getSelectedConnectUserProfile: GetSelectedConnectUserProfile,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val mbAuth: MBAuthWrapper,
    private val credentialsManager: CredentialsManager,
) : AsyncPredicate<ConnectUserProfile?, Unit> {

    override suspend fun invoke(param: ConnectUserProfile?) {
        // Falls back to the currently selected profile when none is given
        val profile: ConnectUserProfile = param ?: getSelectedConnectUserProfile.invoke()
        mbAuth.storeUserProfile(profile)

        // If this lookup throws, the profile is already stored but no client id is saved.
        val clientId: SubscriberClientId = getSelectedSubscriberClientId.invoke()
        credentialsManager.saveSubscriberClientId(clientId)
    }
}
