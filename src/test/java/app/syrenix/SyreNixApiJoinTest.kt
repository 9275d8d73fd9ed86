package app.syrenix

import api.ApiClient
import app.roomlayout.toReservationInfo
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import layoutmodel.ClientName
import layoutmodel.ReservationInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/**
 * The spot-reservation API as the app's Koin builds it (classModule), under the server base URL.
 * The server stand-in has no SyreNix endpoints yet, so a local handler answers the one call.
 */
@RunWith(RobolectricTestRunner::class)
class SyreNixApiJoinTest {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private var query: String? = null

    @Before
    fun start() {
        server.createContext("/SyreNix/syrenix/v1/reservation") { exchange ->
            query = exchange.requestURI.query
            val body = """{"reservations":[{"clientName":"Ann","spotNumber":{"id":4,"startTime":"09:00","endTime":"10:00"},
                |"startDate":"2026-12-14","isConfirmed":false,"creationDate":"2026-12-13T10:00:00Z"}]}""".trimMargin().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // The app has already read its server setting while starting; point it at this server.
        loadKoinModules(module(override = true) { single { ApiClient.Config("http://127.0.0.1:${server.address.port}/") } })
    }

    @After
    fun stop() {
        server.stop(0)
    }

    @Test
    fun reservationsOfAClassAreReadWithTheCapitalisedQuery() = runBlocking {
        val api = GlobalContext.get().get<SyreNixApi>()

        val reservations = api.getReservationsInClass(siteId = "s1", classId = "c1")
            .getBodyOrThrow { throw IllegalStateException() }.reservations

        assertEquals("SiteId=s1&ClassId=c1&PageNumber=1&PageSize=10", query)
        val info = reservations.single().toReservationInfo()
        assertEquals(ClientName("Ann") to ReservationInfo.Status.RESERVED, info.client to info.status)
    }
}
