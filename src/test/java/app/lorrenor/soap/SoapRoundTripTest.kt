package app.lorrenor.soap

import SoapHandler
import android.content.Context
import app.pair.CredentialsManager
import android.os.Looper
import com.android.volley.Response
import com.weldaza.fma.model.AddClientsToClassesResponse
import com.weldaza.fma.model.GetVisitsResponse
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.util.Date
import java.util.concurrent.atomic.AtomicReference
import net.SoapRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A booking and the schedule that shows it, sent through the app's Volley queue with the account's
 * label pair (as Koin gives them to the started app), against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SoapRoundTripTest {
    // The SOAP side of the stand-in, mounted as its header says (StubServer does not mount it yet).
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    @Before
    fun start() {
        val data = JsonParser.parseString(Files.readString(Path.of("stubs/server/soap-data.json"))).asJsonObject
        server.createContext("/0_5/", SoapHandler(data))
        server.start()
        System.setProperty(SoapRequest.SERVER_URL_SETTING, "http://127.0.0.1:${server.address.port}/")
        // The selected account, as the app saves it. CredentialsManager keeps the preferences of the
        // first Application of the test JVM; Robolectric makes one per test.
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RuntimeEnvironment.getApplication().getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putString("site_info", """{"contact":{"siteid":"-99","locationid":"1"}}""").commit()
    }

    @After
    fun stop() {
        stopKoin()
        server.stop(0)
        System.clearProperty(SoapRequest.SERVER_URL_SETTING)
    }

    /** Volley delivers on the main looper, which the test thread runs. */
    private fun <T> send(request: (Response.ErrorListener, Response.Listener<T>) -> SoapRequest<*, *>): T {
        val reply = AtomicReference<Any>()
        request({ reply.set(it) }, { reply.set(it) }).execute()
        repeat(500) {
            if (reply.get() != null) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        @Suppress("UNCHECKED_CAST")
        return (reply.get() as? Exception)?.let { throw AssertionError(it) } ?: reply.get() as T
    }

    @Test
    fun aBookedClassShowsInTheClientSchedule() {
        val booking = send<AddClientsToClassesResponse> { error, ok -> AddClientsToClassesRequest(arrayOf(3002), false, false, error, ok) }
        assertTrue(booking.isSuccess)
        assertEquals(3002, booking.classes?.single()?.id)

        val schedule = send<GetVisitsResponse> { error, ok -> GetClientScheduleRequest(Date(), error, ok) }
        assertTrue(schedule.visits.any { it.classId == 3002 })
    }
}
