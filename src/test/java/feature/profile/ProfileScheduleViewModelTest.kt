package feature.profile

import StubServer
import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import app.core.StateHolder
import app.core.common.Result
import app.data.UserIdentityRepository
import app.entity.UserBusinessLinkEntity
import app.entity.UserSiteEntity
import app.pair.CredentialsManager
import app.profile.model.ProfileScheduleItem
import app.splash.domain.GymIdStorage
import com.weldaza.fma.core.data.cache.BmaDatabase
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import di.SERVER_URL_PROPERTY
import di.createModules
import identity.UserIdentityInfo
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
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

/**
 * The schedule tab's view model as Koin builds it for the signed-in member, against a stand-in of
 * its own (a cancel changes the stand-in's visits): upcoming visits, then previous ones with their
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
        val app = RuntimeEnvironment.getApplication()
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        app.getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putString("site_info", """{"contact":{"siteid":"5001","locationid":"1"}}""").commit()
        stopKoin()
        koin = startKoin { androidContext(app); modules(createModules { emptyArray() }) }.koin
        koin.get<UserIdentityRepository>().setUserIdentityInfo(UserIdentityInfo.RelatedUserItem(IdentityUserId("u-1001"), null, null, null))
        // The member's gym, site and business link there, as the app stores them once signed in.
        koin.get<GymIdStorage>().save(501)
        val database = koin.get<BmaDatabase>()
        runBlocking {
            database.getCouponDao().insertAll(listOf(UserSiteEntity(1, "u-1001", 5001, "Namaste Fitness", 100015)))
            database.getMemberDao().insertAll(listOf(UserBusinessLinkEntity("u-1001", 5001, "100015")))
        }
    }

    @After
    fun stop() {
        stopKoin()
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
        is ProfileScheduleItem.Visit -> (node.state as? StateHolder.ActiveState)?.metrics?.let { "$type ${it.id} ${it.appointment?.hasMetrics}" }
            ?: "$type waitlist ${node.waitlistId}"
    }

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
        val evening = (schedule()[1] as ProfileScheduleItem.Visit).node
        val cancelled = koin.get<ProfileScheduleViewModel>().cancelVisit(evening) { }.await()
        assertEquals(true, (cancelled as Result.Success).value)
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
        schedule().take(2).forEach { koin.get<ProfileScheduleViewModel>().cancelVisit((it as ProfileScheduleItem.Visit).node) { }.await() }
        assertEquals(listOf("UPCOMING none", "PREVIOUS 9003 true"), schedule().map { it.describe() })
    }
}
