/*
 * Fetches nullable SubscriberInfo for a site id; the source defaults to null.
 */
package app.data

import app.model.SubscriberInfo

interface SubscriberInfoRepository {

    suspend fun getSubscriberInfo(siteId: String, source: DataSource? = null): SubscriberInfo?
}
