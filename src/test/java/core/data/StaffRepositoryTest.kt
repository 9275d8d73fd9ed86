/*
 * Tests StaffRepository's cache of staff member 200 at site 5001 on the rule's database. A null
 * source fetches on a miss and stores the row. NetworkOnlySource reads only the cache, and throws
 * rather than return a stale row. A failed fetch, or one with skipCaching, stores nothing.
 * StaffDao gives direct reads and writes of the table.
 */
package core.data

import app.dao.DatabaseKoinRule
import app.dao.StaffDao
import app.data.DataSource
import app.data.StaffRepository
import app.remote.StaffNotFoundException
import compose.internal.InternalStateException
import entity.StaffEntity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The staff repository as the app's Koin builds it, on the real database and the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class StaffRepositoryTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    private val repository get() = koinRule.koin.get<StaffRepository>()
    private val staffTable get() = koinRule.koin.get<StaffDao>()

    @Test
    fun aMissIsFetchedAndCachedThenReadFromTheCache() = runBlocking {
        val fetched = repository.fetchStaff(200, "5001", null)
        // The template reads nullable fields, so a null result renders as two nulls and fails the
        // comparison.
        assertEquals("Asha Teacher", "${fetched?.firstName} ${fetched?.lastName}")
        // NetworkOnlySource reads only the cache here (the Impl's comment says so).
        assertEquals(fetched, repository.fetchStaff(200, "5001", DataSource.NetworkOnlySource))
    }

    @Test
    fun anExpiredEntryIsRefreshedFromTheServerAndIsNoCacheHit() = runBlocking {
        // Moving the timestamp 25 hours back makes the row count as stale, as the failed
        // cache-only read that follows shows.
        staffTable.insert(StaffEntity(200, "5001", "Old", "Name", null, null)
            .apply { timestamp -= TimeUnit.HOURS.toMillis(25) })
        val cacheOnly = runCatching { repository.fetchStaff(200, "5001", DataSource.NetworkOnlySource) }
        // A stale row is no cache hit: the cache-only read throws InternalStateException instead
        // of returning the old row.
        assertTrue(cacheOnly.exceptionOrNull() is InternalStateException)
        assertEquals("Asha", repository.fetchStaff(200, "5001", null)?.firstName)
        // The refresh wrote a new row with a current timestamp, so isStale is now false. A missing
        // row would give null and fail the check.
        assertEquals(false, staffTable.findStaff(200, "5001")?.isStale())
    }

    @Test
    fun aFailedOrUncachedFetchLeavesTheCacheAsItWas() = runBlocking {
        // Staff 999 is unknown to the server, so LocalOnlySource throws StaffNotFoundException and
        // nothing is written for that id.
        val missing = runCatching { repository.fetchStaff(999, "5001", DataSource.LocalOnlySource) }
        assertTrue(missing.exceptionOrNull() is StaffNotFoundException)
        // With skipCaching = true, staff 200 is fetched but the table gets no row for it.
        repository.fetchStaff(200, "5001", DataSource.CachePolicySource(skipCaching = true))
        assertNull(staffTable.findStaff(999, "5001"))
        assertNull(staffTable.findStaff(200, "5001"))
    }
}
