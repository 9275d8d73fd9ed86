/*
 * Checks GeoRepository, taken from the Koin that DatabaseKoinRule provides, in its default mode
 * and with DataSource.NetworkOnlySource. Every call is a suspend function whose network answer is
 * delivered on the main looper. await therefore runs it on the IO dispatcher, pumps the looper
 * until it ends and returns a Result. The first test fills the cache from the server and reads it
 * back. The second shows that a 404 leaves no cached provinces.
 */
package core.data

import android.os.Looper
import app.api.model.Country
import app.dao.DatabaseKoinRule
import app.data.DataSource
import app.data.GeoRepository
import app.domain.CountrySortField
import app.query.params.FindCountriesParam
import app.query.params.FindProvincesParam
import errors.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The country/province repository as the app's Koin builds it, on the database and the stand-in. */
@RunWith(RobolectricTestRunner::class)
class WorldRegionsRepositoryTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    /**
     * A getter rather than a stored value, so the lookup happens after the rule has started Koin
     * for the test, not when the class is constructed.
     */
    private val repository get() = koinRule.koin.get<GeoRepository>()

    /** Volley answers on the main looper, which this thread runs until the call is done. */
    private fun <T> await(call: suspend () -> T): Result<T> {
        // runCatching keeps any failure inside the Result, so the loop below ends whether the call
        // succeeds or throws.
        val result = GlobalScope.async(Dispatchers.IO) { runCatching { call() } }
        while (!result.isCompleted) {
            // Idling runs the tasks queued on the main looper, which delivers the network answers,
            // and the short sleep lets the IO thread advance between checks.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The deferred has already completed here, so runBlocking only unwraps its Result.
        return runBlocking { result.await() }
    }

    @Test
    fun anEmptyCacheIsFilledFromTheServerThenReadSorted() {
        // One sort key, NAME, paired with true; the expected order below is Canada before United
        // States.
        val byName = FindCountriesParam(listOf(CountrySortField.NAME to true))
        val fetched = await { repository.getCountriesSuspend(byName) }.getOrThrow()
        assertEquals(listOf("Canada", "United States"), fetched.map { it.name })
        // NetworkOnlySource reads only the cache in this Impl (the cache keeps no phone code).
        assertEquals(fetched.map { it.id to it.code },
            await { repository.getCountriesSuspend(byName, DataSource.NetworkOnlySource) }.getOrThrow().map { it.id to it.code })
        // Index 1 is United States in the name order asserted above.
        val us = fetched[1]
        val provinces = await { repository.getProvincesSuspend(FindProvincesParam(us)) }.getOrThrow()
        // Both provinces are expected with countryId 1, in the order California then Arizona,
        // which is not alphabetical.
        assertEquals(listOf("California" to 1, "Arizona" to 1), provinces.map { it.name to it.countryId })
    }

    @Test
    fun aFailedFetchFailsWithTheServersErrorAndCachesNothing() {
        val unknown = FindProvincesParam(Country(9, "Nowhere", "NW", null))
        // Country 9 is not known to the server, so the fetch fails with an ApiException whose code
        // is 404.
        assertEquals(404, (await { repository.getProvincesSuspend(unknown) }.exceptionOrNull() as ApiException).code)
        // Reading the cache afterwards gives an empty list rather than an error, which shows the
        // failed fetch stored nothing for that country.
        assertEquals(emptyList<Any>(),
            await { repository.getProvincesSuspend(unknown, DataSource.NetworkOnlySource) }.getOrThrow())
    }
}
