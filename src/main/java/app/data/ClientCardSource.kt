/*
 * Fetches a client's credit card for a site and clears cached data.
 */
package app.data

import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.model.ClientCreditCard
import app.domain.SiteId

interface ClientCardSource {

    /**
     * The source must be passed explicitly, though it may be null.
     */
    suspend fun getClientCreditCard(
        clientId: SubscriberClientId,
        siteId: SiteId,
        source: DataSource?,
    ): ClientCreditCard

    suspend fun clearCachedData()
}
