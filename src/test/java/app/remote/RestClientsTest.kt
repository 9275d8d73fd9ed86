/*
 * Starts a stub server on a port the system chooses before each test, builds the REST module
 * against its base URL in a fresh Koin context, and stops both afterwards in reverse order. Each
 * test resolves one Retrofit API from that context. The checks cover parsed bodies, empty results,
 * a 404 on a repeated call, and the JSON error body returned for an unknown id.
 */
package app.remote

import StubServer
import app.api.model.ResponseError
import app.di.restModule
import app.params.SignInVisitRequest
import com.google.gson.Gson
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.Koin
import retrofit2.HttpException

/**
 * The REST clients as the Koin module builds them, against the server stand-in on a free port.
 */
class RestClientsTest {
    /**
     * Port 0 lets the system pick a free port, so the real address is known only after start.
     */
    private val server = StubServer(Path.of("stubs/server/data.json"), 0)
    private lateinit var koin: Koin

    @Before
    fun start() {
        server.start()
        // server.start runs first, so baseUrl reflects the bound port by the time the module reads
        // it through the lambda.
        koin = startKoin { modules(restModule { server.baseUrl() }) }.koin
    }

    @After
    fun stop() {
        // Koin stops before the server, the reverse of the start order.
        stopKoin()
        server.stop()
    }

    @Test
    fun gymsAreListedByOwnerAndReadOneByOne() = runBlocking {
        val gymApi = koin.get<GymApi>()
        assertEquals(listOf("Namaste Downtown", "Namaste Uptown"), gymApi.getAllGyms(77).map { it.gym?.name })
        // Owner 78 has no gyms, so the call returns an empty list rather than failing.
        assertEquals(emptyList<Any>(), gymApi.getAllGyms(78))
        val info = gymApi.getGym(501)
        assertEquals("555-0100", info.contacts?.contact?.phone)
        assertEquals(true, info.settings?.instructorNameAvailable)
        assertEquals("https://schedule.namaste.example/direct", info.liveEdit?.fitmetrixUrl)
    }

    @Test
    fun subscriberTabsFilterOnConsumerTabs() = runBlocking {
        val api = koin.get<SubscriberTabsApi>()
        // The boolean widens the filter: false gives tabs 1 and 2, and true adds tab 3.
        assertEquals(listOf(1, 2), api.getSubscriberTabs(5001, false).tabs.map { it.tabId })
        assertEquals(listOf(1, 2, 3), api.getSubscriberTabs(5001, true).tabs.map { it.tabId })
    }

    @Test
    fun cancellingAVisitRemovesIt() = runBlocking {
        val api = koin.get<VisitsApi>()
        api.addClassesToVisit("5001", 9001, SignInVisitRequest(9001))
        // The first call removed visit 9001, so repeating it finds nothing and Retrofit throws an
        // HttpException with 404.
        val again = runCatching { api.addClassesToVisit("5001", 9001, SignInVisitRequest(9001)) }
        assertEquals(404, (again.exceptionOrNull() as HttpException).code())
    }

    @Test
    fun unknownIdAnswersTheMappedErrorBody() = runBlocking {
        val failure = runCatching { koin.get<SubscriberApi>().getSubscriber("nobody") }.exceptionOrNull()
        // HttpException carries the error body as raw text, so it is read from the failed response
        // and parsed separately with Gson.
        val body = (failure as HttpException).response()?.errorBody()?.string()
        val error = Gson().fromJson(body, ResponseError::class.java)
        assertEquals(ResponseError(404, "Subscriber nobody not found"), error)
        // The same API still answers a known id normally after the failure above.
        assertTrue(koin.get<SubscriberApi>().getSubscriber("u-1001").hasConsumerIdentity == true)
    }
}
