/*
 * Tests SiteSettingsRepository on the rule's database. Stored settings answer a CachedSource read
 * for a site the server does not know. A site with no stored settings is fetched and then stored.
 * The second test checks that a failed server read leaves no rows behind.
 */
package core.data

import app.dao.DatabaseKoinRule
import app.dao.SiteSetting
import app.dao.SiteSettingsDao
import app.data.DataSource
import app.data.SiteSettingsRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A site's settings through the repository as the app's Koin builds it, on the database and the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SiteSettingsRepositoryTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    private val repository get() = koinRule.koin.get<SiteSettingsRepository>()

    @Test
    fun storedSettingsAreServedWithoutAskingTheServerAndANewSiteIsFetched() = runBlocking {
        // Site 9 has no settings at the server: only the stored ones can answer.
        val stored = listOf(SiteSetting.stringSetting("9", "StudioLocale", "de_DE"))
        // replaceSettings writes site 9's rows directly. If the CachedSource read below asked the
        // server it would fail, so equality shows that the stored rows answered.
        koinRule.koin.get<SiteSettingsDao>().replaceSettings("9", stored)
        assertEquals(stored, repository.getSiteSettings("9", DataSource.CachedSource))

        val fetched = repository.getSiteSettings("5001", DataSource.CachedSource)
        // single fails if the setting is missing or appears more than once. intSetting makes the
        // value's type part of the comparison.
        assertEquals(SiteSetting.intSetting("5001", "UseRegionCurrency", 1), fetched.single { it.name == "UseRegionCurrency" })
        // Compared as sets, since the cache may return rows in a different order.
        assertEquals(fetched.toSet(), repository.getSiteSettings("5001", DataSource.NetworkOnlySource).toSet())
    }

    @Test
    fun aSiteTheServerLacksFailsAndStoresNothing() = runBlocking {
        // LocalOnlySource goes to the server, which has nothing for site 9, so the call throws.
        // The cache-only read after it must find no rows.
        assertTrue(runCatching { repository.getSiteSettings("9", DataSource.LocalOnlySource) }.isFailure)
        assertEquals(emptyList<SiteSetting>(), repository.getSiteSettings("9", DataSource.NetworkOnlySource))
    }
}
