/*
 * Holds one nullable connect user profile in a state flow; the getter reads its current value and
 * the setter replaces it, with null meaning none is stored.
 */
package core.data

import app.data.ConnectProfileHolder
import app.profile.ConnectUserProfile
import kotlinx.coroutines.flow.MutableStateFlow

internal class ConnectUserProfileStore : ConnectProfileHolder {

    private val connectUserProfile = MutableStateFlow<ConnectUserProfile?>(null)

    override fun getConnectUserProfile(): ConnectUserProfile? = connectUserProfile.value

    override fun setConnectUserProfile(connectUserProfile: ConnectUserProfile?) {
        this.connectUserProfile.value = connectUserProfile
    }
}
