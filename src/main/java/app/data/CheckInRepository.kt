/*
 * Looks up a subscriber client's check-in id for a site; the suspending result is nullable and the
 * source defaults to null.
 */
package app.data

import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.SubscriberClientId
import app.domain.SiteId

interface CheckInRepository {

    suspend fun getSubscriberClientCheckInId(
        clientId: SubscriberClientId,
        siteId: SiteId,
        source: DataSource? = null,
    ): SubscriberClientCheckInId?
}
