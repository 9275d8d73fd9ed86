/*
 * Runs one test that resolves VisitRepository from the global Koin (GlobalContext.get() throws
 * unless Koin is already running) and drives it against the server in three steps. It reads the
 * user's visits as a flow that must emit exactly once. It asks for a cancel preview over Volley on
 * the IO dispatcher while the main looper is pumped. It cancels an unknown visit over Retrofit.
 * Koin is global, so stopping it after the test lets the next test start its own.
 */
package core.data

import standin.awaitOnMainLooper
import android.os.Looper
import app.core.StateHolder
import app.data.VisitRepository
import app.domain.SiteId
import app.request.UserVisitsRequest
import com.android.volley.VolleyError
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import domain.CancellabilityStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/**
 * The app's visit repository (Koin's VisitRepository) against the server stand-in: the user's
 * visits as state nodes with the server's total and each class's cancellation window, the cancel preview through Volley, and a cancel of
 * an unknown visit refused by the server.
 */
@RunWith(RobolectricTestRunner::class)
class UserVisitsRepositoryImplTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun visitsPreviewAndRefusedCancel() {
        val repository = GlobalContext.get().get<VisitRepository>()
        val user = IdentityUserId("u-1001")

        val visits = runBlocking {
            // single() fails unless the flow emits exactly one value, and limit 1 with
            // startDateTime descending asks for the latest visit only. So items should hold one
            // visit while total keeps the server's count.
            repository.getUserVisits(UserVisitsRequest("u-1001", mapOf("limit" to "1"), listOf("startDateTime desc"))).single()
        }
        assertTrue(visits.total >= 1)
        assertEquals(1, visits.items.size)
        // The latest is a booked visit (by its visit id), or (once other tests on the shared stand-in cancel the later ones) a waitlist place.
        assertTrue(visits.items.single().let { it.reference.isNotEmpty() || it.waitlistId != null })
        // Each booked class carries its cancellation window: the past one is late, the coming one early.
        val windows = runBlocking {
            // No limit here, so every visit is listed, and mapNotNull keeps only active states
            // whose metrics carry a cancellability status.
            repository.getUserVisits(UserVisitsRequest("u-1001", emptyMap(), listOf("startDateTime desc"))).single()
        }.items.mapNotNull { (it.state as? StateHolder.ActiveState)?.metrics?.cancellabilityStatus }
        // Comparing sets ignores how many visits share a window and the order they come in.
        assertEquals(setOf(CancellabilityStatus.EarlyCancellable, CancellabilityStatus.LateCancellable), windows.toSet())

        // Volley answers on the main looper, which is this test's thread, so the call runs on
        // Dispatchers.IO and is awaited with awaitOnMainLooper rather than by blocking this
        // thread.
        val preview = awaitOnMainLooper(GlobalScope.async(Dispatchers.IO) { repository.getVisitCancelPreview(user, SiteId(5001), 9002) })
        assertEquals(true, preview.isCancellable)
        assertEquals(false, preview.isLateCancel)
        val unknown = awaitOnMainLooper(GlobalScope.async(Dispatchers.IO) {
            // runCatching inside the async block turns the failure into a Result, so the deferred
            // completes normally and the error can be inspected.
            runCatching { repository.getVisitCancelPreview(user, SiteId(5001), 1) }
        })
        assertTrue(unknown.exceptionOrNull() is VolleyError)

        val refused = runBlocking { runCatching { repository.cancelVisit("5001", 1) } }
        // The cancel goes through Retrofit, so the refusal surfaces as HttpException with the HTTP
        // status. The cast fails the test if the call succeeded or threw anything else.
        assertEquals(404, (refused.exceptionOrNull() as HttpException).code())
    }
}
