/*
 * Answers in three forms. execute and await return null when there is no client id, while invoke
 * throws. All of them read the first emission of the user's location list.
 */
package app.subscriber

import app.data.LocationListSource
import app.domain.GetUserLoginStatus
import com.weldaza.fma.core.domain.SubscriberClientId
import config.ConfigFetcher
import kotlinx.coroutines.flow.first

/**
 * The signed-in user's client id at the site of the selected account, read from the user's sites
 * (their business links).
 */
class GetSelectedSubscriberClientId(
    private val userSites: LocationListSource,
    private val getSelectedSiteId: ConfigFetcher,
    private val getUserLoginStatus: GetUserLoginStatus,
) {
    /** Null when the user has no client record at the selected site, as a signed-out visitor has none. */
    suspend fun execute(): SubscriberClientId? {
        // A signed-out user gets null without reading the selected site or the sites list.
        if (!getUserLoginStatus.isAuthenticated) return null
        val siteId = getSelectedSiteId()
        // first suspends until the list emits and then reads only that list. The first site whose
        // siteId equals the selected one gives the client id.
        return userSites.getLocations(null).first().firstOrNull { it.siteId == siteId }?.clientIdFromSite
    }

    suspend fun await(): SubscriberClientId? = execute()

    /** Throws when the user has no client record at the selected site. */
    suspend operator fun invoke(): SubscriberClientId =
        execute() ?: throw IllegalStateException("No client id at the selected site")
}
