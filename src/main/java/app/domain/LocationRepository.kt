/*
 * Looks up the profile of the signed-in member, not the selected user, using the id from the token
 * payload and the selected site. GetSelectedSubscriberClientProfile also uses toSubscriberResult,
 * so both lookups report their results in the same shape.
 */
package app.domain

import app.result.ProfileResult
import app.userprofile.SubscriberClientProfileParams
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import config.ConfigFetcher
import result.SubscriberResult

/**
 * The signed-in member's own (primary) client profile at the selected site, whichever user the
 * screens act for; empty when no one is signed in.
 */
class LocationRepository(
    private val getSubscriberClientProfile: GetSubscriberClientProfile,
    private val getIdentityUserId: IdentityPayloadUserId,
    private val getSelectedSiteId: ConfigFetcher,
) {
    suspend fun suspending(): SubscriberResult {
        // With no signed-in user, Empty is returned before any lookup is made.
        val userId = getIdentityUserId(Unit) ?: return SubscriberResult.Empty
        // The raw id is wrapped as IdentityUserId, and the site comes from the config fetcher at
        // the time of the call.
        return getSubscriberClientProfile(SubscriberClientProfileParams(IdentityUserId(userId), getSelectedSiteId()))
            .toSubscriberResult()
    }
}

/** A profile lookup's result as screens take it. */
internal fun ProfileResult.toSubscriberResult(): SubscriberResult = when (this) {
    is ProfileResult.Success -> SubscriberResult.Success(data.subscriberClientProfile)
    // An empty lookup stays Empty; only Success unwraps the subscriber profile from its data.
    ProfileResult.Empty -> SubscriberResult.Empty
    is ProfileResult.Failure -> SubscriberResult.Failure(error)
}
