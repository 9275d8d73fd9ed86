/*
 * Selects an account by resetting the CredentialsManager singleton and writing site_info into
 * FMAPref. It then calls GetLocations from the started app's Koin and checks the names of the
 * locations returned. The call starts on this thread and can only complete while this thread pumps
 * the main looper.
 */
package app.domain

import android.content.Context
import android.os.Looper
import app.pair.CredentialsManager
import com.weldaza.fma.model.Location
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The started app's GetLocations asks the server stand-in for the selected account's locations. */
@RunWith(RobolectricTestRunner::class)
class GetLocationsTest {
    @Before
    fun selectAccount() {
        // Clears the singleton, so the next getInstance reads the site_info written below rather
        // than state left by another test.
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RuntimeEnvironment.getApplication().getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putString("site_info", """{"contact":{"siteid":"-99","locationid":"1"}}""").commit()
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun locationsComeFromTheServer() {
        val getLocations = GlobalContext.get().get<GetLocations>()
        // Volley answers on the main looper, which this test thread runs.
        @Suppress("OPT_IN_USAGE")
        val reply = GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { getLocations() }
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds; each
        // round lets pending response callbacks run.
        repeat(500) {
            if (reply.isCompleted) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // getCompleted throws if the reply has not completed, so a reply that never arrives fails
        // here.
        val locations: List<Location> = reply.getCompleted()
        assertEquals(listOf("Namaste Downtown"), locations.map { it.name })
    }
}
