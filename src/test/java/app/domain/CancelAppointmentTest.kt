/*
 * Runs the CancelAppointment use case from the app's Koin graph, with an added GymRepository that
 * counts clearGymCache calls. A session token is stored first, so the request is made as a
 * signed-in user. Each cancel runs on Dispatchers.IO while awaitOnMainLooper waits for its result.
 * The first cancel must yield true and the repeat for the same appointment must fail with a
 * VolleyError. A clear count of one shows that only the successful cancel clears the cache.
 */
package app.domain

import standin.awaitOnMainLooper
import android.os.Looper
import app.data.DataSource
import app.data.GymRepository
import app.model.GymMember
import app.request.CancelAppointmentRequest
import com.android.volley.VolleyError
import app.auth.session.AuthSession
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/**
 * Cancelling an appointment through the use case as di.appointmentModule builds it, against the
 * server stand-in: the appointment is removed (a second cancel is refused) and the home data is
 * dropped once, after the cancel that succeeded.
 */
@RunWith(RobolectricTestRunner::class)
class CancelAppointmentTest {
    /**
     * Raised by the repository bound below each time the use case clears the gym cache.
     */
    private var cacheClears = 0

    @After
    fun tearDown() {
        // The session and Koin are both global, so both are reset to keep this test's token and
        // modules out of later tests.
        AuthSession.clearSession()
        stopKoin()
    }

    @Test
    fun cancelRemovesTheAppointmentAndClearsHomeData() {
        // The home modules' repository is not in the build yet; this one counts its clears.
        loadKoinModules(module {
            single<GymRepository> {
                object : GymRepository {
                    override fun clearGymCache() { cacheClears++ }
                    override fun observeGymMembers(gymId: Long, userId: IdentityUserId, source: DataSource): Flow<List<GymMember>> = emptyFlow()
                }
            }
        })
        val koin = GlobalContext.get()
        // The token's middle part is the URL-safe Base64 of a claims object with subject u-1001;
        // it is valid for 3600 seconds and typed Bearer.
        AuthSession.updateToken(AccessToken("e30." + Base64.getUrlEncoder().encodeToString("""{"sub":"u-1001"}""".toByteArray()) + ".sig", 3600, null, null, "Bearer"))
        val cancel = koin.get<CancelAppointment>()

        // single() requires the flow to emit exactly one value, so both an empty flow and extra
        // emissions would fail here.
        val result = awaitOnMainLooper(GlobalScope.async(Dispatchers.IO) { cancel(CancelAppointmentRequest(9101, "Sick")).single() })
        // runCatching turns the refused second cancel into a Result, so its exception type can be
        // checked instead of failing the test.
        val again = awaitOnMainLooper(GlobalScope.async(Dispatchers.IO) { runCatching { cancel(CancelAppointmentRequest(9101)).single() } })

        assertTrue(result)
        assertTrue(again.exceptionOrNull() is VolleyError)
        assertEquals(1, cacheClears)
    }
}
