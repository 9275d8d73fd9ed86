/*
 * Builds CountryEntity rows whose timestamp is set back by a given age and checks isStale against
 * the default limit and a custom one. It also checks anyStale over lists and that
 * SubscriberInfoCache serves one site at a time.
 */
package data.dao

import app.dao.SubscriberInfoCache
import app.data.entity.CountryEntity
import app.model.SubscriberInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit

/** When cached rows and the in-memory subscriber cache count as stale. */
class StalenessTest {
    /**
     * The timestamp is set after construction, relative to now, so the age holds only to within
     * the time the test takes to run.
     */
    private fun country(ageMillis: Long) = CountryEntity(1, "Canada", "CA", "1").apply {
        timestamp = System.currentTimeMillis() - ageMillis
    }

    @Test
    fun rowsGoStaleAfterADayAndOneStaleRowMakesTheSetStale() {
        // 23 and 25 hours sit on either side of the one-day default limit, an hour away from it,
        // so run time cannot move either across.
        val fresh = country(TimeUnit.HOURS.toMillis(23))
        val old = country(TimeUnit.HOURS.toMillis(25))
        assertFalse(fresh.isStale())
        assertTrue(old.isStale())
        // With a one-hour limit the 23-hour-old row is stale too, so the limit passed in replaces
        // the default.
        assertTrue(fresh.isStale(1, TimeUnit.HOURS))
        assertTrue(listOf(fresh, old).anyStale())
        assertFalse(listOf(fresh).anyStale())
        // An empty list has no stale row, so it counts as fresh.
        assertFalse(emptyList<Staleable>().anyStale())
    }

    @Test
    fun subscriberInfoIsKeptForOneSiteOnly() {
        val cache = SubscriberInfoCache()
        cache.put("5", SubscriberInfo(true))
        assertEquals(SubscriberInfo(true), cache.get("5"))
        // Asking for another site drops the entry, so the first site misses too.
        assertNull(cache.get("6"))
        assertNull(cache.get("5"))
    }
}
