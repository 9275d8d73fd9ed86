package app.domain

import app.profile.ClientProfileState
import app.result.ProfileResult
import app.userprofile.SubscriberClientProfileParams
import config.ConfigFetcher

/**
 * The client profile of the selected user (the signed-in user or a family member) at the selected
 * site; not found when no one is signed in.
 */
class GetSelectedSubscriberClientProfile(
    private val getSubscriberClientProfile: GetSubscriberClientProfile,
    private val getSelectedUser: JsonMapper,
    private val getSelectedSiteId: ConfigFetcher,
) {
    suspend fun execute(): ClientProfileState {
        val userId = getSelectedUser()?.getUserId() ?: return ClientProfileState.NotFound
        return when (val result = getSubscriberClientProfile(SubscriberClientProfileParams(userId, getSelectedSiteId()))) {
            is ProfileResult.Success -> ClientProfileState.Found(result.data)
            ProfileResult.Empty -> ClientProfileState.NotFound
            is ProfileResult.Failure -> ClientProfileState.Error(result.error)
        }
    }
}
