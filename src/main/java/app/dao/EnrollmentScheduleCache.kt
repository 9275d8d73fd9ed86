/*
 * Keeps enrollment schedules in memory, keyed by class schedule id and held for one site at a
 * time. putSchedule records the site and a timestamp, and getSchedule answers from the map only
 * for that site and only while the entry is fresh.
 */
package app.dao

import com.mindbodyonline.domain.EnrollmentSchedule
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class EnrollmentScheduleCache {

    private val cache = HashMap<String, EnrollmentScheduleCacheItem>()
    private var cachedSiteId: String = ""

    fun clear() {
        cache.clear()
    }

    // Entries are valid for 30 minutes; a different site drops the whole cache.
    fun getSchedule(siteId: String, classScheduleId: String): List<EnrollmentSchedule>? {
        // cachedSiteId changes only in putSchedule, so after a site switch every get clears the
        // map until a put is made for the new site.
        if (siteId != cachedSiteId) {
            clear()
        }
        val cacheItem = cache[classScheduleId]
        return if (cacheItem != null) {
            // abs makes the age symmetric, so a timestamp ahead of the clock also counts as fresh;
            // an expired entry stays in the map until the next put overwrites it.
            if (TimeUnit.MINUTES.toMillis(30) > abs(cacheItem.timestamp - System.currentTimeMillis())) {
                cacheItem.schedule
            } else {
                null
            }
        } else null
    }

    fun putSchedule(siteId: String, classScheduleId: String, schedule: List<EnrollmentSchedule>) {
        val timestamp = System.currentTimeMillis()
        cachedSiteId = siteId
        cache.remove(classScheduleId)
        cache[classScheduleId] = EnrollmentScheduleCacheItem(schedule, timestamp)
    }

    data class EnrollmentScheduleCacheItem(val schedule: List<EnrollmentSchedule>, val timestamp: Long)
}
