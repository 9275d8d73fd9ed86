/*
 * Runs the Connect user and enrollment services from remoteModule against a StubServer fed from a
 * data file. Koin holds only the API client config and those services. JUnit makes a new instance
 * per test, so each test gets a new server and Koin, and state written in one test does not reach
 * another.
 */
package app.api.connect

import StubServer
import api.ApiClient
import app.mapping2.toPurchase
import com.mindbodyonline.connect.api.model.BookEnrollmentBody
import com.mindbodyonline.connect.api.model.UserProfile
import di.remoteModule
import java.math.BigDecimal
import java.nio.file.Path
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** The Connect services as Koin builds them, against the server stand-in on a free port. */
class ConnectServicesTest {
    /**
     * Port 0 lets the server take a free port; baseUrl is read only after start.
     */
    private val server = StubServer(Path.of("stubs/server/data.json"), 0)
    private lateinit var koin: Koin

    @Before
    fun start() {
        server.start()
        // The server is started first because the config takes its base URL.
        koin = startKoin { modules(module { single { ApiClient.Config(server.baseUrl()) } }, remoteModule) }.koin
    }

    @After
    fun stop() {
        // Stopping Koin lets the next test call startKoin again.
        stopKoin()
        server.stop()
    }

    @Test
    fun purchaseHistoryOfTheRangeNewestFirst() = runBlocking {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val purchases = koin.get<ConnectUserService>()
            .getPurchaseHistory("5001", "u-1001", day.parse("2026-01-01")!!, day.parse("2026-12-31")!!)
            .body()!!.map { it.toPurchase() }
        // Two purchases fall in the year's range, with the newer id, 72, first.
        assertEquals(listOf(72L, 71L), purchases.map { it.id })
        // BigDecimal equality also compares scale, so the mapped price must be 120.5 with one
        // decimal place.
        assertEquals(BigDecimal.valueOf(120.5), purchases[0].price)
        assertEquals(SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse("2026-11-15T18:00"), purchases[0].saleDate)
    }

    @Test
    fun subscriberWrittenThenReadAndEnrollmentBooked() = runBlocking {
        val users = koin.get<ConnectUserService>()
        // The subscriber is missing until the update writes it, so the server keeps state between
        // calls within a test.
        assertEquals(404, users.getSubscriber("5001", "100015", "u-1001").code())
        assertEquals(200, users.updateSubscriber(UserProfile(), "5001", "100015", "u-1001").code())
        assertEquals(200, users.getSubscriber("5001", "100015", "u-1001").code())
        assertEquals(200, users.bookEnrollment(BookEnrollmentBody(), "5001", "u-1001").code())
        assertEquals(200, koin.get<ConnectEnrollmentService>().getEnrollmentSchedule("5001", "40").code())
    }
}
