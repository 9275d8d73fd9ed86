/*
 * Tests SubscriberProfileRepository for member u-1001 at site 5001 on the app's Koin. A null
 * source loads a missing profile from the server and caches it. A saved edit is read back from the
 * server. A profile already in BookingDao is returned by a null-source read without going to the
 * server. stopKoin after each test resets Koin for the next.
 */
package core.data

import app.dao.BookingDao
import app.data.DataSource
import app.data.SubscriberProfileRepository
import app.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.CachedProfile

/**
 * The app's subscriber profile repository on the stand-in. DataSource names are read as the app's
 * repositories read them: NetworkOnlySource serves the cache only, LocalOnlySource the server.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriberClientProfileRepositoryImplTest {
    private val member = IdentityUserId("u-1001")
    private val site = SiteId(5001)

    @After
    fun tearDown() = stopKoin()

    /**
     * The application itself is discarded. Getting it starts the app and its Koin, which
     * GlobalContext.get() needs.
     */
    private fun koin() = RuntimeEnvironment.getApplication().let { GlobalContext.get() }

    @Test
    fun profileLoadsFromTheServerAndIsCached() = runBlocking {
        val repository = koin().get<SubscriberProfileRepository>()

        // !! makes a missing profile fail here, rather than later at the field checks.
        val profile = repository.getSubscriberProfile(member, site, null)!!
        assertEquals("Maya Member", profile.displayName)
        assertEquals(LocalDate.of(1990, 4, 12), profile.birthDate)
        // The cache-only read must return the same email the server gave.
        assertEquals(profile.email, repository.getSubscriberProfile(member, site, DataSource.NetworkOnlySource)?.email)
    }

    @Test
    fun anEditedProfileIsSavedOnTheServer() = runBlocking {
        val repository = koin().get<SubscriberProfileRepository>()
        val profile = repository.getSubscriberProfile(member, site, null)!!

        // LocalOnlySource asks the server, so reading the new postal code back shows the save
        // reached it.
        repository.saveSubscriberProfile(profile.copy(postalCode = "93401"))
        assertEquals("93401", repository.getSubscriberProfile(member, site, DataSource.LocalOnlySource)?.postalCode)
        // Saving the original profile back restores the server's copy, which the other tests read.
        repository.saveSubscriberProfile(profile)
    }

    @Test
    fun aCachedProfileIsServedBeforeTheServerAndAnUnknownUserHasNone() = runBlocking {
        val koin = koin()
        val repository = koin.get<SubscriberProfileRepository>()
        // The cached row's name differs from the server's, so the next check shows that the cache
        // answered before the server.
        koin.get<BookingDao>().saveProfile(CachedProfile("u-1001", 5001, null, "Cached", "Maya", null, null, null))

        assertEquals("Cached Maya", repository.getSubscriberProfile(member, site, null)?.displayName)
        // An unknown user gets null from both the server path and the cache-only path.
        assertNull(repository.getSubscriberProfile(IdentityUserId("u-9999"), site, null))
        assertNull(repository.getSubscriberProfile(IdentityUserId("u-9999"), site, DataSource.NetworkOnlySource))
    }
}
