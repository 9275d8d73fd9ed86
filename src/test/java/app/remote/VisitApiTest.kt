/*
 * Starts a stub server on a free port and builds one fresh Koin context from the REST module, an
 * ApiClient.Config pointed at the same URL, and the remote module. It then checks VisitApi's paged
 * visit query and its home-module cards. Koin stops before the server after each test.
 */
package app.remote

import StubServer
import api.ApiClient
import app.api.model.HomeCard
import app.di.restModule
import di.remoteModule
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** VisitApi as Koin builds it, against the server stand-in on a free port. */
class VisitApiTest {
    private val server = StubServer(Path.of("stubs/server/data.json"), 0)
    private lateinit var koin: Koin

    @Before
    fun start() {
        server.start()
        koin = startKoin {
            // The REST module and ApiClient.Config get the same base URL, so every client resolved
            // here reaches this one server.
            modules(restModule { server.baseUrl() }, module { single { ApiClient.Config(server.baseUrl()) } }, remoteModule)
        }.koin
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    @Test
    fun upcomingVisitsLatestFirstAndTheNextOnTheHomeCards() = runBlocking {
        val api = koin.get<VisitApi>()
        val page = api.getUserVisits("u-1001", mapOf("limit" to "1", "startDate" to "2026-12-13T00:00:00Z"), listOf("startDateTime desc"))
        // Two booked classes, two waitlist places and three appointments; the latest is an appointment.
        assertEquals(7, page.code)
        // A limit of 1 with descending start order returns only the latest visit, while code still
        // reports the full count.
        assertEquals(listOf("Private Session"), page.visits.map { it.name })

        // The !! makes a missing module list fail the test at once, and the cards are then checked
        // by position.
        val cards = api.getHomeModules(501, "u-1001").homeModules!!.map { it.module }
        assertEquals(HomeCard.WelcomeMessage("Welcome to Namaste Downtown", "Roll out your mat."), cards[0])
        assertEquals(9001L, (cards[1] as HomeCard.NextClassVisit).visitId)
    }
}
