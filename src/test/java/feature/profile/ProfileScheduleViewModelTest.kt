/*
 * Robolectric tests of ProfileScheduleViewModel backed by a StubServer loaded from
 * stubs/server/data.json, one per test, so a cancel in one test leaves the others' visits
 * untouched. Before each test the server starts, SERVER_URL_PROPERTY points at it, Koin is rebuilt
 * from createModules and the member is signed in; after each test the old property value returns
 * and the server stops. schedule asks the view model for visits and waits on its LiveData, and
 * describe flattens each item into one string so a whole schedule compares as a list. The last
 * test checks only the query map of AppointmentsWithMetricsRequest.
 */
package feature.profile

import StubServer
import android.os.Looper
import androidx.lifecycle.LiveData
import app.core.StateHolder
import app.core.common.Result
import app.metrics.AppointmentsWithMetricsRequest
import app.profile.model.ProfileScheduleItem
import di.SERVER_URL_PROPERTY
import di.createModules
import java.nio.file.Path
import org.junit.After
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/**
 * The schedule tab's view model as Koin builds it for the member signed in and started as the app
 * does, against a stand-in of its own (a cancel changes the stand-in's visits): upcoming visits, then previous ones with their
 * metrics; a cancelled visit leaves the schedule.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileScheduleViewModelTest {
    private val server = StubServer(Path.of("stubs/server/data.json"), 0)
    /**
     * Read when the instance is built, before start changes it; if it was null nothing is restored
     * and this server's URL stays set.
     */
    private val shared = System.getProperty(SERVER_URL_PROPERTY)
    private lateinit var koin: Koin

    @Before
    fun start() {
        server.start()
        System.setProperty(SERVER_URL_PROPERTY, server.baseUrl())
        // startKoin throws when a Koin is already running, so any earlier one is stopped first.
        stopKoin()
        koin = startKoin { androidContext(RuntimeEnvironment.getApplication()); modules(createModules { emptyArray() }) }.koin
        // Signed in and started as the app does, against this test's stand-in.
        SignedInApp.signedIn()
    }

    @After
    fun stop() {
        SignedInApp.close()
        shared?.let { System.setProperty(SERVER_URL_PROPERTY, it) }
        server.stop()
    }

    /**
     * The empty observer makes the LiveData active so it delivers; the loop idles the main looper
     * every 10 ms with no time limit, and the observer is never removed.
     */
    private fun <T> LiveData<T>.await(): T {
        observeForever { }
        while (value == null) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return value!!
    }

    /**
     * Empty gives "UPCOMING none"; a waitlist place gives type, "waitlist" and its id; any other
     * visit gives type, reference and hasMetrics, null when the state is not ActiveState, as in
     * "PREVIOUS 9003 true".
     */
    private fun ProfileScheduleItem.describe() = when (this) {
        is ProfileScheduleItem.Empty -> "$type none"
        is ProfileScheduleItem.Visit -> node.waitlistId?.let { "$type waitlist $it" }
            ?: "$type ${node.reference} ${(node.state as? StateHolder.ActiveState)?.metrics?.appointment?.hasMetrics}"
    }

    /**
     * A Result other than Success fails the cast with ClassCastException.
     */
    private fun schedule() = koin.get<ProfileScheduleViewModel>().run {
        fetchVisits()
        (visits.await() as Result.Success).value
    }

    @Test
    fun upcomingVisitsThenPreviousOnesWithTheirMetrics() {
        // Booked classes, appointments and waitlist places, soonest first.
        assertEquals(listOf("UPCOMING 9001 null", "UPCOMING 9002 null", "UPCOMING 9101 null", "UPCOMING 9102 null",
            "UPCOMING waitlist 7001", "UPCOMING waitlist 7002", "UPCOMING 9103 null", "PREVIOUS 9003 true"), schedule().map { it.describe() })
    }

    @Test
    fun aCancelledVisitLeavesTheSchedule() {
        // The second row is 9002 in the order the first test expects.
        val evening = (schedule()[1] as ProfileScheduleItem.Visit).node
        // cancelVisit returns its own LiveData, awaited like visits, and must carry Success(true).
        val cancelled = koin.get<ProfileScheduleViewModel>().cancelVisit(evening) { }.await()
        assertEquals(true, (cancelled as Result.Success).value)
        // Dropping appointments (UPCOMING 91..) and waitlist rows leaves the booked classes, so
        // 9002 must be gone and 9001 stay.
        assertEquals(listOf("UPCOMING 9001 null", "PREVIOUS 9003 true"), schedule().map { it.describe() }.filterNot { it.startsWith("UPCOMING 91") || "waitlist" in it })
    }

    @Test
    fun withNoUpcomingVisitLeftItsSectionKeepsOnePlaceholder() {
        // This stand-in's appointments and waitlist places go first (the app would cancel them on the run's stand-in).
        listOf("POST" to "rest/user/u-1001/CancelAppointmentVisit/9101/", "POST" to "rest/user/u-1001/CancelAppointmentVisit/9102/",
            "POST" to "rest/user/u-1001/CancelAppointmentVisit/9103/", "DELETE" to "rest/user/u-1001/waitlist/7001", "DELETE" to "rest/user/u-1001/waitlist/7002")
            .forEach { (method, path) ->
                (URL(server.baseUrl() + path).openConnection() as HttpURLConnection).run { requestMethod = method; assertEquals(200, responseCode) }
            }
        // With those five gone, the first two items are the classes 9001 and 9002, which are
        // cancelled through the view model.
        schedule().take(2).forEach { koin.get<ProfileScheduleViewModel>().cancelVisit((it as ProfileScheduleItem.Visit).node) { }.await() }
        assertEquals(listOf("UPCOMING none", "PREVIOUS 9003 true"), schedule().map { it.describe() })
    }

    @Test
    fun theMetricsQueryNamesItsDatesAsItsOtherKeys() {
        // toParams writes the facility id as the string "5001" and adds usingProfileExternalId set
        // to "true".
        val params = AppointmentsWithMetricsRequest(facilityExternalId = 5001, startDate = "2030-01-01", endDate = "2030-01-31").toParams()
        assertEquals(mapOf("facilityExternalId" to "5001", "startDate" to "2030-01-01", "endDate" to "2030-01-31", "usingProfileExternalId" to "true"), params)
    }
}
