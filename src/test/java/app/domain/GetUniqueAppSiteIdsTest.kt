/*
 * Calls GetUniqueAppSiteIds from the Koin the started application set up and checks that it
 * returns exactly site ids 501 and 502. The result is compared as a set, so order and duplicates
 * don't matter.
 */
package app.domain

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The started app's GetUniqueAppSiteIds lists the ids of the owner's locations from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class GetUniqueAppSiteIdsTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun idsOfTheOwnersLocations() {
        // The call is made inside runBlocking, so the test waits for the ids before comparing.
        val ids = runBlocking { GlobalContext.get().get<GetUniqueAppSiteIds>()() }
        assertEquals(setOf(SiteId(501), SiteId(502)), ids)
    }
}
