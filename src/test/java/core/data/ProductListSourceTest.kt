/*
 * Tests ProductListSource's store tabs for site 5001 on the database that DatabaseKoinRule sets
 * up. It uses the source from Koin, and SubscriberTabDao for direct looks at the cache. A null
 * source fills an empty cache from the server, and cache-only reads show what was stored.
 * CachePolicySource shows whether a fetch writes, and how a refresh replaces the site's rows.
 * Filtered and unfiltered queries return different tab sets, so the stored names show which fetch
 * the cache holds.
 */
package core.data

import app.dao.DatabaseKoinRule
import app.dao.SubscriberTabDao
import app.data.DataSource
import app.data.ProductListSource
import app.query.params.ProductQuery
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A site's store tabs as the app's Koin builds the source, on the real database and the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProductListSourceTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    private val tabs get() = koinRule.koin.get<ProductListSource>()
    private val cached get() = koinRule.koin.get<SubscriberTabDao>()

    @Test
    fun anEmptyCacheIsFilledFromTheServerAndServedInSortOrder() = runBlocking {
        // With an empty cache, a null source goes to the server. first { isNotEmpty } waits past
        // the empty emission until the fetched tabs are stored.
        tabs.findProducts(ProductQuery(5001, isFiltered = true), null).first { it.isNotEmpty() }
        // NetworkOnlySource reads only the cache here (the Impl's comment says so).
        val names = tabs.findProducts(ProductQuery(5001, isFiltered = true), DataSource.NetworkOnlySource).first()
        // The cache returns the three filtered tabs in sort order.
        assertEquals(listOf("Classes", "Appointments", "Workshops"), names.map { it.name })
    }

    @Test
    fun aSkippedCacheIsLeftEmptyAndAReloadDropsTheSitesOldRows() = runBlocking {
        // The unfiltered fetch with skipCaching returns tabs 1 and 2 but writes none of them, as
        // the zero-size DAO read on the next line shows.
        val fetched = tabs.findProducts(ProductQuery(5001, isFiltered = false), DataSource.CachePolicySource(skipCaching = true)).first()
        assertEquals(listOf(1, 2), fetched.map { it.tabId })
        assertEquals(0, cached.observeSubscriberTabs(5001, listOf()).first().size)
        // The filtered fetch stores its three tabs. The unfiltered LocalOnlySource reload after it
        // returns only the two unfiltered tabs.
        tabs.findProducts(ProductQuery(5001, isFiltered = true), null).first { it.isNotEmpty() }
        val reloaded = tabs.findProducts(ProductQuery(5001, isFiltered = false), DataSource.LocalOnlySource).first()
        assertEquals(listOf("Classes", "Appointments"), reloaded.map { it.name })
    }

    @Test
    fun aRefreshDropsTheTabsTheServerNoLongerLists() = runBlocking {
        tabs.findProducts(ProductQuery(5001, isFiltered = true), null).first { it.isNotEmpty() }
        // skipCaching = false makes this refresh write its result. The cache-only read afterwards
        // lacks the third tab from the filtered fetch, so a refresh replaces the site's rows
        // instead of adding to them.
        tabs.findProducts(ProductQuery(5001, isFiltered = false), DataSource.CachePolicySource(skipCaching = false)).first()
        val cachedNames = tabs.findProducts(ProductQuery(5001, isFiltered = false), DataSource.NetworkOnlySource).first()
        assertEquals(listOf("Classes", "Appointments"), cachedNames.map { it.name })
    }
}
