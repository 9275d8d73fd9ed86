/*
 * Tests SubscriberInfoRepository and its in-memory cache against the server, through
 * DatabaseKoinRule. A default read fetches and caches the info, and NetworkOnlySource reads only
 * that cache. A read for another id drops the cached entry. The second test checks that a 404 and
 * a skipCaching fetch both leave the cache without an entry.
 */
package core.data

import app.dao.DatabaseKoinRule
import app.data.DataSource
import app.data.SubscriberInfoRepository
import app.model.SubscriberInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/**
 * The subscriber-info repository as the app's Koin builds it (with its in-memory cache), against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriberInfoRepositoryTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    private val repository get() = koinRule.koin.get<SubscriberInfoRepository>()

    @Test
    fun aMissIsFetchedAndCachedForItsSiteOnly() = runBlocking {
        // NetworkOnlySource reads only the cache here (the Impl's comment says so).
        assertNull(repository.getSubscriberInfo("u-1001", DataSource.NetworkOnlySource))
        // The one-argument call uses the default source, which fetches on a miss and stores the
        // result.
        assertEquals(SubscriberInfo(true), repository.getSubscriberInfo("u-1001"))
        assertEquals(SubscriberInfo(true), repository.getSubscriberInfo("u-1001", DataSource.NetworkOnlySource))
        // Asking for another site drops the entry.
        assertNull(repository.getSubscriberInfo("u-2002", DataSource.NetworkOnlySource))
        // The earlier id now misses as well, so the cache holds an entry for at most one id at a
        // time.
        assertNull(repository.getSubscriberInfo("u-1001", DataSource.NetworkOnlySource))
    }

    @Test
    fun aFailedOrSkipCachingCallLeavesTheCacheEmpty() = runBlocking {
        val failed = runCatching { repository.getSubscriberInfo("nobody", DataSource.LocalOnlySource) }
        // Retrofit's HttpException carries the status code. The failed call must store nothing, as
        // the cache read on the next line shows.
        assertEquals(404, (failed.exceptionOrNull() as HttpException).code())
        assertNull(repository.getSubscriberInfo("nobody", DataSource.NetworkOnlySource))
        // With skipCaching = true the fetched value is still returned, but the cache read after it
        // finds nothing.
        assertEquals(
            SubscriberInfo(true),
            repository.getSubscriberInfo("u-1001", DataSource.CachePolicySource(skipCaching = true))
        )
        assertNull(repository.getSubscriberInfo("u-1001", DataSource.NetworkOnlySource))
    }
}
