/*
 * Runs the start-up use case from the Koin context that DatabaseKoinRule provides, on the IO
 * dispatcher, while the test thread pumps the main looper, and checks the SplashState it ends in.
 * One test cuts connectivity so that a step fails, then restores it to see a later run resume. The
 * other saves a gym id the server does not list, and checks that start-up asks for a location
 * until one is given.
 */
package app.splash.domain

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import app.dao.DatabaseKoinRule
import app.splash.domain.InitializeApplicationData.Params
import app.splash.state.SplashState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** The start-up's rules as the app's Koin builds it, against the stand-in, for a signed-out visitor. */
@RunWith(RobolectricTestRunner::class)
class InitializeApplicationDataTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    /** Volley answers on the main looper, which this thread runs until the start-up is done. */
    private fun start(params: Params?): SplashState {
        val init = koinRule.koin.get<InitializeApplicationData>()
        // The job is polled by the loop below rather than awaited, since awaiting here would block
        // the thread the replies are delivered on.
        val result = GlobalScope.async(Dispatchers.IO) { init(params) }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { result.await() }
    }

    @Test
    fun aStepThatFailsEndsInErrorAndTheNextRunResumesFromThatStep() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // Keeps the current network info so it can be restored after the offline run.
        val online = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // Reports a disconnected Wi-Fi network as the active one.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED))
        assertTrue(start(Params.FromInitialState()) is SplashState.Error)

        connectivity.setActiveNetworkInfo(online)
        // Null params continue where the failed run stopped, and with the network back the run
        // reaches NoSelectedLocation.
        assertEquals(SplashState.NoSelectedLocation, start(null))
    }

    @Test
    fun aSavedGymThatIsNoLongerListedIsDroppedUntilOneIsPicked() {
        // Gym 999 is saved, but the server does not list it, so start-up discards it and asks for
        // a location.
        koinRule.koin.get<GymIdStorage>().save(gymId = 999)
        assertEquals(SplashState.NoSelectedLocation, start(Params.FromInitialState()))
        // Choosing gym 502 ends in Ready with both ids null, since no one is signed in.
        assertEquals(SplashState.Ready(primaryUserId = null, subscriberClientId = null), start(Params.WithSelectedLocation(502)))
    }
}
