/*
 * Tests CheckInRepository at site 5001. A read that caches fetches the client's check-in id and
 * stores it, after which NetworkOnlySource returns it from the cache alone. Before each test,
 * selectAccount resets CredentialsManager's singleton and saves account details in shared
 * preferences for requests to use. stopKoin afterwards lets the next test start Koin again. Every
 * call goes through read, which runs the repository off the main thread while the test thread
 * drains the main looper for Volley.
 */
package core.data

import android.content.Context
import android.os.Looper
import app.pair.CredentialsManager
import app.data.CheckInRepository
import app.data.DataSource
import app.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.SubscriberClientId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The check-in id repository as Koin builds it (SOAP GetClients through ClientFetcher, cached in
 * ClientAssignableDao): a first read fetches and caches the id, which the cache-only source then
 * serves; a fetch that skips caching stores nothing; a profile of another client gives no id.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriberClientCheckInIdRepositoryImplTest {

    @Before
    fun selectAccount() {
        // The account's label pair that SOAP requests carry, saved as the app saves it.
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // commit writes synchronously, so the value is in place before any of Koin's objects read
        // the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putString("site_info", """{"contact":{"siteid":"-99","locationid":"1"}}""").commit()
    }

    @After
    fun tearDown() = stopKoin()

    /** Volley answers on the main looper, which this test thread runs while the call waits. */
    private fun read(client: String, source: DataSource?): SubscriberClientCheckInId? {
        val repository = GlobalContext.get().get<CheckInRepository>()
        // The call runs on IO so this thread stays free to run the main looper that Volley
        // delivers to.
        val call = GlobalScope.async(Dispatchers.IO) {
            repository.getSubscriberClientCheckInId(SubscriberClientId(client), SiteId(5001), source)
        }
        while (!call.isCompleted) {
            // Without idling the looper, Volley's response would never be delivered and this loop
            // would never end.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { call.await() }
    }

    @Test
    fun fetchedIdIsCachedAndAnotherClientsIsNot() {
        // The cache starts empty, so the cache-only read gives null.
        assertNull(read("100015", DataSource.NetworkOnlySource))
        // With skipCaching = true the id is returned from the server, but the cache read on the
        // next line still finds nothing.
        assertEquals(SubscriberClientCheckInId("100015"), read("100015", DataSource.CachePolicySource(skipCaching = true)))
        assertNull(read("100015", DataSource.NetworkOnlySource))
        // A null source fetches the id and stores it, and the cache-only read then returns it.
        assertEquals(SubscriberClientCheckInId("100015"), read("100015", null))
        assertEquals(SubscriberClientCheckInId("100015"), read("100015", DataSource.NetworkOnlySource))

        // A profile for another client yields no id, and the cache still has none for that client
        // afterwards.
        assertNull(read("other", null))
        assertNull(read("other", DataSource.NetworkOnlySource))
    }
}
