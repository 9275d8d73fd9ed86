/*
 * Tests ContractRepository for member u-1001 at site 5001 over a one-year date range. A
 * CachedSource read fetches the contracts from the server and stores them. A NetworkOnlySource
 * read then returns the same ids from the cache. stopKoin after the test lets the next one start
 * the app's Koin again.
 */
package core.data

import app.data.ContractRepository
import app.data.DataSource
import app.query.params.ContractQuery
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The purchase history that Koin gives the started app, from the server stand-in, then from its cache. */
@RunWith(RobolectricTestRunner::class)
class PurchaseHistoryRepositoryTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun theYearsPurchasesAreListedAndCached() = runBlocking {
        // SimpleDateFormat parses in the JVM's default time zone. Locale.US keeps the pattern from
        // depending on the machine's locale.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val query = ContractQuery("u-1001", ContractQuery.Site("5001"), day.parse("2026-01-01")!!, day.parse("2026-12-31")!!, 1)
        val repository = GlobalContext.get().get<ContractRepository>()

        val fetched = repository.getContracts(query, DataSource.CachedSource).first()
        // The fetched list must keep 72 before 71. The cache read below is compared as a set, so
        // its order is not checked.
        assertEquals(listOf(72L, 71L), fetched.map { it.id })
        assertEquals("2026-11-15T18:00:00", fetched[0].startDate)

        // NetworkOnlySource reads only the cache, which the fetch above wrote.
        assertEquals(setOf(72L, 71L), repository.getContracts(query, DataSource.NetworkOnlySource).first().map { it.id }.toSet())
    }
}
