/*
 * Runs a loopback HttpServer on a free port, with SoapHandler answering the SOAP path from a JSON
 * data file, and points fma.server.url at it. It then loads a module that supplies a Volley
 * RequestQueue and a LabelPair on top of the application's Koin. FeatureFlagSource goes through
 * that queue to the handler. The handler holds the same mutable JsonObject, so tests flip
 * billingInfoRequired between calls. stop undoes start in reverse order and restores the URL the
 * run had.
 */
package core.data

import SoapHandler
import app.data.FeatureFlagSource
import app.pair.LabelPair
import com.android.volley.ExecutorDelivery
import com.android.volley.RequestQueue
import com.android.volley.toolbox.NoCache
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/**
 * The billing-info flag as the app's Koin joins it (FeatureFlagSource), asking the SOAP side of the server
 * stand-in through a Volley queue.
 */
@RunWith(RobolectricTestRunner::class)
class BillingInfoFlagTest {
    private val data: JsonObject =
        JsonParser.parseString(Files.readString(Path.of("stubs/server/data.json"))).asJsonObject
    /**
     * Port 0 lets the system pick a free port. A backlog of 0 takes the default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private lateinit var koin: Koin
    /**
     * Read when the test instance is built, before start overwrites the property.
     */
    private val runServerUrl: String? = System.getProperty("fma.server.url")

    @Before
    fun start() {
        // Only paths under /0_5/ reach the handler.
        server.createContext("/0_5/", SoapHandler(data))
        server.start()
        System.setProperty("fma.server.url", "http://127.0.0.1:${server.address.port}/")
        // One network thread with no cache, so every call reaches the server. ExecutorDelivery
        // runs responses inline on the network thread, so no looper needs idling for delivery.
        val queue = RequestQueue(NoCache(), PlainNetwork, 1, ExecutorDelivery { it.run() })
        queue.start()
        val soap = module {
            single { queue }
            single<LabelPair> {
                object : LabelPair {
                    override val first = "namaste"
                    override val second = "secret"
                }
            }
        }
        // Adds these definitions to the Koin the application started, and GlobalContext.get
        // returns that same instance.
        loadKoinModules(soap)
        koin = GlobalContext.get()
    }

    @After
    fun stop() {
        // The queue is fetched and stopped before stopKoin, after which it could no longer be
        // resolved.
        koin.get<RequestQueue>().stop()
        stopKoin()
        server.stop(0)
        // Back to the run's stand-in (standin.StandInRunListener).
        runServerUrl?.let { System.setProperty("fma.server.url", it) }
    }

    @Test
    fun flagFollowsWhetherTheStudioLacksBillingInfo() = runBlocking {
        data.addProperty("billingInfoRequired", true)
        assertEquals(true, koin.get<FeatureFlagSource>().isFeatureEnabled())
        // addProperty replaces the value in the shared object. The next assertion passes only if
        // the flag is fetched again rather than kept from the first call.
        data.addProperty("billingInfoRequired", false)
        assertEquals(false, koin.get<FeatureFlagSource>().isFeatureEnabled())
    }

    @Test(expected = com.android.volley.VolleyError::class)
    fun aFailedCallSurfacesAsTheVolleyError() {
        // With the server stopped, the request fails, and the test expects the VolleyError itself
        // to escape runBlocking.
        server.stop(0)
        runBlocking { koin.get<FeatureFlagSource>().isFeatureEnabled() }
    }
}
