/*
 * Holds one site's subscriber info in memory for a day: put records the site and the time, and get
 * returns the info only while both still match.
 */
package app.dao

import app.model.SubscriberInfo

import java.util.concurrent.TimeUnit

import kotlin.math.abs

class SubscriberInfoCache {
    private var subscriberInfo: SubscriberInfo? = null
    private var timestamp: Long = 0
    private var siteId = ""

    fun clear() {
        subscriberInfo = null
    }

    /**
     * A request for another site drops the stored info, so alternating between sites always
     * misses.
     */
    operator fun get(siteId: String): SubscriberInfo? {
        if (siteId != this.siteId) clear()

        // cached info is valid for one day
        val expired = TimeUnit.DAYS.toMillis(1) <= abs(timestamp - System.currentTimeMillis())

        if (subscriberInfo != null && !expired) {
            return subscriberInfo
        }

        return null
    }

    fun put(siteId: String, subscriberInfo: SubscriberInfo) {
        timestamp = System.currentTimeMillis()
        this.siteId = siteId
        this.subscriberInfo = subscriberInfo
    }
}
