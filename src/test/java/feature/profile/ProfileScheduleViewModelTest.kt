package feature.profile

import StubServer
import android.os.Looper
import androidx.lifecycle.LiveData
import app.core.StateHolder
import app.core.common.Result
import app.profile.model.ProfileScheduleItem
import di.SERVER_URL_PROPERTY
import di.createModules
import java.nio.file.Path
import org.junit.After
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
    private val shared = System.getProperty(SERVER_URL_PROPERTY)
    private lateinit var koin: Koin

    @Before
    fun start() {
        server.start()
        System.setProperty(SERVER_URL_PROPERTY, server.baseUrl())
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

    private fun <T> LiveData<T>.await(): T {
        observeForever { }
        while (value == null) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return value!!
    }

    private fun ProfileScheduleItem.describe() = when (this) {
        is ProfileScheduleItem.Empty -> "$type none"
        is ProfileScheduleItem.Visit -> (node.state as StateHolder.ActiveState).metrics.let { "$type ${it.id} ${it.appointment?.hasMetrics}" }
    }

    private fun schedule() = koin.get<ProfileScheduleViewModel>().run {
        fetchVisits()
        (visits.await() as Result.Success).value
    }

    @Test
    fun upcomingVisitsThenPreviousOnesWithTheirMetrics() {
        assertEquals(listOf("UPCOMING 9001 null", "UPCOMING 9002 null", "PREVIOUS 9003 true"), schedule().map { it.describe() })
    }

    @Test
    fun aCancelledVisitLeavesTheSchedule() {
        val evening = (schedule()[1] as ProfileScheduleItem.Visit).node
        val cancelled = koin.get<ProfileScheduleViewModel>().cancelVisit(evening) { }.await()
        assertEquals(true, (cancelled as Result.Success).value)
        assertEquals(listOf("UPCOMING 9001 null", "PREVIOUS 9003 true"), schedule().map { it.describe() })
    }

    @Test
    fun withNoUpcomingVisitLeftItsSectionKeepsOnePlaceholder() {
        schedule().take(2).forEach { koin.get<ProfileScheduleViewModel>().cancelVisit((it as ProfileScheduleItem.Visit).node) { }.await() }
        assertEquals(listOf("UPCOMING none", "PREVIOUS 9003 true"), schedule().map { it.describe() })
    }
}
