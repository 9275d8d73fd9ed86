/*
 * Tests the GlobalSettingsRepository that DatabaseKoinRule builds, covering the owner's location
 * list, a single location and the owner's settings. Each test first reads through a server-backed
 * source so the cache gets filled. It then reads the same data with NetworkOnlySource, which here
 * answers from the cache only. The repository getter asks Koin on every use, so each call uses the
 * rule's current Koin.
 */
package core.data

import app.dao.DatabaseKoinRule
import app.dao.LocationDao
import app.data.DataSource
import app.data.GlobalSettingsRepository
import app.query.params.GlobalSettingsQuery
import domain.VideoTabSetting
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The owner's gyms and settings through the repository as the app's Koin builds it, on the database and the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LocationRepositoryTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    private val repository get() = koinRule.koin.get<GlobalSettingsRepository>()
    /**
     * Owner 77 is ordered by location_id. The false flag gives descending order, as the cached
     * read returning 502 before 501 shows.
     */
    private val byLocationDescending = GlobalSettingsQuery(ownerId = 77, orderBy = listOf("location_id" to false))

    @Test
    fun theOwnersGymsAreFetchedOnceThenReadSortedFromTheCache() = runBlocking {
        val fetched = repository.getLocationListSuspend(byLocationDescending)
        // The ids are compared as a set because the order of the fetched list is not checked here.
        // Order is checked only on the cached read.
        assertEquals(setOf(501L, 502L), fetched.map { it.siteId }.toSet())
        // NetworkOnlySource reads only the cache in this Impl; the cache keeps the query's order and limit.
        val cached = repository.getLocationListSuspend(byLocationDescending, DataSource.NetworkOnlySource)
        assertEquals(listOf(502L, 501L), cached.map { it.siteId })
        // With limit = 1, the descending cache read keeps only the highest id, 502.
        val first = repository.getLocationListSuspend(byLocationDescending.copy(limit = 1), DataSource.NetworkOnlySource)
        assertEquals(listOf(502L), first.map { it.siteId })
    }

    @Test
    fun skippedCachingLeavesTheCacheEmpty() = runBlocking {
        // With skipCaching = true both locations are returned but nothing is written. The DAO read
        // below, with no sort fields, comes back empty.
        val fetched = repository.getLocationListSuspend(byLocationDescending, DataSource.CachePolicySource(skipCaching = true))
        assertEquals(2, fetched.size)
        assertTrue(koinRule.koin.get<LocationDao>().getSorted(listOf(), -1).isEmpty())
    }

    @Test
    fun aGymIsFetchedWithItsContactIdsAndThenServedFromTheCache() = runBlocking {
        // With an empty cache, CachedSource fetches location 501 from the server. The
        // NetworkOnlySource read then returns an equal object from the cache.
        val gym = repository.getLocationSuspend(501, DataSource.CachedSource)
        assertEquals(Triple(5001, "1", "Namaste Downtown"), Triple(gym.siteId, gym.locationId, gym.name))
        assertEquals(gym, repository.getLocationSuspend(501, DataSource.NetworkOnlySource))
    }

    @Test
    fun theOwnersSettingsAreCachedWhenFetched() = runBlocking {
        // getOwnerSettings fetches and caches the settings. getGlobalSettingsSuspend with
        // NetworkOnlySource then reads the same settings back from the cache.
        val owner = repository.getOwnerSettings(77)
        assertEquals(VideoTabSetting.All, owner.settings.videoTab)
        assertEquals(owner.settings, repository.getGlobalSettingsSuspend(77, DataSource.NetworkOnlySource))
    }
}
