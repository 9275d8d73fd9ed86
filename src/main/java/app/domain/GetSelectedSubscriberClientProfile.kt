/*
 * Looks up the selected user's client profile at the selected site and offers it in two shapes: a
 * ClientProfileState from execute and a SubscriberResult from suspending. Both go through read, so
 * they always agree on which user and site were asked about.
 */
package app.domain

import app.profile.ClientProfileState
import app.result.ProfileResult
import app.userprofile.SubscriberClientProfileParams
import config.ConfigFetcher
import result.SubscriberResult

/**
 * The client profile of the selected user (the signed-in user or a family member) at the selected
 * site; not found when no one is signed in.
 */
class GetSelectedSubscriberClientProfile(
    private val getSubscriberClientProfile: GetSubscriberClientProfile,
    private val getSelectedUser: JsonMapper,
    private val getSelectedSiteId: ConfigFetcher,
) {
    /**
     * Success becomes Found with the whole data, Empty becomes NotFound, and a failure keeps its
     * error unchanged.
     */
    suspend fun execute(): ClientProfileState = when (val result = read()) {
        is ProfileResult.Success -> ClientProfileState.Found(result.data)
        ProfileResult.Empty -> ClientProfileState.NotFound
        is ProfileResult.Failure -> ClientProfileState.Error(result.error)
    }

    /** The same lookup as screens take it. */
    suspend fun suspending(): SubscriberResult = read().toSubscriberResult()

    private suspend fun read(): ProfileResult {
        // With no selected user, Empty is returned without calling the profile lookup at all.
        val userId = getSelectedUser()?.getUserId() ?: return ProfileResult.Empty
        return getSubscriberClientProfile(SubscriberClientProfileParams(userId, getSelectedSiteId()))
    }
}
