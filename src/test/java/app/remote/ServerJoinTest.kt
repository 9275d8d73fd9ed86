/*
 * Runs against the app's own started Koin context. SOAP requests go through Volley with listener
 * callbacks, while REST and token calls go through services resolved from Koin; results are
 * checked across both. await turns the callback style into a blocking return by pumping the main
 * looper until a listener fires, and background does the same for suspend calls run on the IO
 * dispatcher. The booking test loads an extra binding before its SOAP calls. The offline test
 * changes the shadow connectivity so the call fails before any request leaves.
 */
package app.remote

import android.net.ConnectivityManager
import android.os.Looper
import app.lorrenor.soap.AddClientsToClassesRequest
import app.lorrenor.soap.GetClientScheduleRequest
import app.model.AuthTokenService
import app.pair.LabelPair
import app.params.SignInVisitRequest
import com.android.volley.Response
import com.android.volley.VolleyError
import com.weldaza.fma.model.AddClientsToClassesResponse
import com.weldaza.fma.model.GetVisitsResponse
import connectivity.NoConnectivityException
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app as it starts (Application, Koin from createModules) against the run's server stand-in
 * (standin.StandInRunListener), which the one server setting points at: SOAP and REST on one store,
 * the OAuth token service, the shared HTTP client offline.
 */
@RunWith(RobolectricTestRunner::class)
class ServerJoinTest {
    /**
     * This is a getter, so each access reads the context current at that moment.
     */
    private val koin get() = GlobalContext.get()

    @After
    fun stopApp() = stopKoin()

    @Test
    fun aSoapBookingIsAVisitThatTheRestCancelRemoves() {
        // The SOAP credentials come with sign-in (not joined yet): the seeded site and location.
        loadKoinModules(module {
            // Loaded into the running context so that the requests below can resolve it.
            single<LabelPair> { object : LabelPair { override val first = "5001"; override val second = "1" } }
        })
        // Books class 3002; the response itself is not inspected, only its effect on the schedule.
        await<AddClientsToClassesResponse> { ok, fail -> AddClientsToClassesRequest(arrayOf(3002), false, false, fail, ok).execute() }
        // Takes the new visit's id as the last one listed. The next line checks that the three
        // seeded visits come before it.
        val booked = schedule().last()
        assertEquals(listOf("9001", "9002", "9003", booked), schedule())

        // This REST call with the booked id is the cancel; afterwards the schedule holds only the
        // three seeded visits.
        runBlocking { koin.get<VisitsApi>().addClassesToVisit("5001", booked.toLong(), SignInVisitRequest(booked.toLong())) }
        assertEquals(listOf("9001", "9002", "9003"), schedule())
    }

    @Test
    fun tokensGoToTheSeededUserOnly() {
        val service = koin.get<AuthTokenService>()
        val token = background { service.authenticateToken("", "member@namaste.example", "namaste123", "fma.api", "password") }
        assertEquals("Bearer", token.getOrThrow().token_type)
        // Only the password differs from the call above. The token service answers 400, which
        // Volley reports as a VolleyError carrying the network response.
        val refused = background { service.authenticateToken("", "member@namaste.example", "wrong", "fma.api", "password") }
        assertEquals(400, (refused.exceptionOrNull() as VolleyError).networkResponse.statusCode)
    }

    @Test
    fun offlineCallsFailBeforeTheyAreSent() {
        // Clearing the active network makes the shared client raise NoConnectivityException
        // instead of sending the request.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
            .setActiveNetworkInfo(null)
        val failure = runCatching { runBlocking { koin.get<GymApi>().getGym(501) } }.exceptionOrNull()
        assertTrue(failure is NoConnectivityException)
    }

    private fun schedule(): List<String> =
        await<GetVisitsResponse> { ok, fail -> GetClientScheduleRequest(Date(), fail, ok).execute() }
            .visits.map { it.id.toString() }

    /** Volley delivers on the main looper, which the test thread runs until a reply comes. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> await(send: (Response.Listener<T>, Response.ErrorListener) -> Unit): T {
        // Both listeners store into this one slot, and the loop ends on the first non-null reply,
        // whether success or error.
        var reply: Any? = null
        send(Response.Listener { reply = it }, Response.ErrorListener { reply = it })
        while (reply == null) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // An error reply is rethrown, so callers see a failure rather than a value of the wrong
        // type; any other reply is cast unchecked to T.
        if (reply is VolleyError) throw reply as VolleyError
        return reply as T
    }

    private fun <T> background(call: suspend () -> T): Result<T> {
        // runCatching keeps the job from failing, so await returns the Result instead of throwing.
        val job = CoroutineScope(Dispatchers.IO).async { runCatching { call() } }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { job.await() }
    }
}
