/*
 * Tests the gender-option listing source that Koin provides once Robolectric starts the app, and
 * which DataSource reads the server and which reads only the database cache. Each test first
 * touches the application so its Koin graph exists, then takes ListingSource from GlobalContext.
 * stopKoin after each test lets the next one start fresh. Every call goes through await, which
 * runs the main looper because Volley delivers its responses there. Call order matters: a
 * server-backed read must come first before a cache-only read can return anything.
 */
package core.data

import android.os.Looper
import app.dao.GenderOptionsDao
import app.data.DataSource
import app.data.ListingSource
import app.query.params.FindGenderOptionsParam
import com.android.volley.VolleyError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A site's gender options as Koin gives them to the started app: from the location service of the
 * server stand-in, kept in the app's database, filtered by the param.
 */
@RunWith(RobolectricTestRunner::class)
class ListingSourceTest {
    /**
     * The shown param drops inactive and system options. The all copy keeps the same site and
     * empty sortOrder but includes both, so the two params differ only in filtering.
     */
    private val shown = FindGenderOptionsParam(5001, includeInactive = false, includeSystem = false, sortOrder = listOf())
    private val all = shown.copy(includeInactive = true, includeSystem = true)

    @After
    fun stop() = stopKoin()

    /** Volley answers on the main looper, which this thread runs until the call is done. */
    private fun <T> await(call: suspend () -> T): kotlin.Result<T> {
        // runCatching inside the IO coroutine turns a thrown VolleyError into a failed Result, so
        // the test can inspect the error instead of the coroutine failing.
        val result = GlobalScope.async(Dispatchers.IO) { runCatching { call() } }
        while (!result.isCompleted) {
            // idle() runs the main-looper tasks queued so far, including Volley's response
            // delivery. Without it the IO coroutine would wait forever for a callback the paused
            // Robolectric looper never runs. The 10 ms sleep gives the IO thread time to queue
            // more work between passes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The job has already completed here, so runBlocking only unwraps its Result without
        // waiting.
        return runBlocking { result.await() }
    }

    /**
     * getOrThrow rethrows a failed call's exception, so a failure shows as that error rather than
     * as a mismatch of names.
     */
    private fun names(options: kotlin.Result<List<domain.CatalogSource>>) = options.getOrThrow().map { it.name }

    @Test
    fun fetchedOptionsAreStoredAndServedFromTheCacheFiltered() {
        // Getting the application starts it, and starting it starts Koin. GlobalContext.get() on
        // the next line would throw without this step.
        RuntimeEnvironment.getApplication()
        val listings = GlobalContext.get().get<ListingSource>()

        // LocalOnlySource fetches from the server and stores the options. The NetworkOnlySource
        // read that follows gets the same two names back from the database. The all param then
        // shows that the stored rows include the inactive and system options, which are filtered
        // out only when read.
        assertEquals(listOf("Female", "Male"), names(await { listings.getListings(shown, DataSource.LocalOnlySource) }))
        assertEquals(listOf("Female", "Male"), names(await { listings.getListings(shown, DataSource.NetworkOnlySource) }))
        assertEquals(listOf("Female", "Male", "Prefer not to say", "Other"),
            names(await { listings.getListings(all, DataSource.NetworkOnlySource) }))
    }

    @Test
    fun skippedCachingFailedCallsAndStaleRowsLeaveNothingCached() {
        RuntimeEnvironment.getApplication()
        val listings = GlobalContext.get().get<ListingSource>()

        // With skipCaching = true the call still returns all four fetched options but writes none
        // of them, as the empty cache read on the next line confirms.
        assertEquals(4, await { listings.getListings(all, DataSource.CachePolicySource(skipCaching = true)) }.getOrThrow().size)
        assertEquals(listOf<String>(), names(await { listings.getListings(all, DataSource.NetworkOnlySource) }))

        // Site 42 is unknown to the server, so the CachedSource read falls through to the network
        // and fails with a 404 VolleyError that carries its networkResponse.
        val failed = await { listings.getListings(all.copy(siteId = 42), DataSource.CachedSource) }.exceptionOrNull()
        assertEquals(404, (failed as VolleyError).networkResponse.statusCode)

        val dao = GlobalContext.get().get<GenderOptionsDao>()
        // A row stamped two days before its creation time counts as stale, so the cache read below
        // ignores it even though the row is in the table.
        runBlocking { dao.insert(entity.GenderOption(1, 5001, "Female", true, false).apply { timestamp -= 2 * 86_400_000L }) }
        assertEquals(listOf<String>(), names(await { listings.getListings(all, DataSource.NetworkOnlySource) }))
    }
}
