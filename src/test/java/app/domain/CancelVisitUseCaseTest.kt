/*
 * Builds CancelVisitUseCase by hand around a VisitRepository fake whose cancel preview is set per
 * call and whose cancelVisit records "site/visit" strings. Before each run, the helper cancel()
 * resets state shared with other tests: the FMAPref selected site, the CredentialsManager
 * singleton and the session token. The use case therefore sees 5001 as the selected site. The
 * tests check which site and visit ids reach cancelVisit, and that refused cancels record nothing.
 */
package app.domain

import android.content.Context
import app.core.StateHolder
import app.core.StateNode
import app.data.DataSource
import app.data.VisitRepository
import app.pair.CredentialsManager
import app.request.UserVisitsRequest
import book.interactor.GetVisitCancellationState
import com.mindbodyonline.domain.apiModels.VisitCancelModel
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import config.ConfigFetcher
import errors.CancelNotAllowedException
import identity.SyncClient
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import app.auth.session.AuthSession
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import java.util.Base64
import org.junit.After
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin

/**
 * A schedule visit is cancelled early or late (inside the window) at its site, or the selected site
 * when it names none; one the server no longer lets go, or one not booked, is refused.
 */
@RunWith(RobolectricTestRunner::class)
class CancelVisitUseCaseTest {
    /**
     * Returned by the fake as the cancel preview; cancel() replaces it before each run, so its
     * flags apply to that call only.
     */
    private var preview = VisitCancelModel()
    /**
     * Every cancelVisit call, in order, as "siteId/visitId".
     */
    private val cancelled = mutableListOf<String>()

    private val visits = object : VisitRepository {
        override suspend fun getVisitCancelPreview(userId: IdentityUserId, siteId: SiteId, visitId: Long) = preview
        override suspend fun cancelVisit(siteId: String, visitId: Long) { cancelled += "$siteId/$visitId" }
        override suspend fun getUserVisits(request: UserVisitsRequest, source: DataSource?) = throw UnsupportedOperationException()
    }

    @After
    fun tearDown() {
        AuthSession.clearSession()
        stopKoin()
    }

    /**
     * Returns the use case's single emitted value, or its failure; a site of 0 stands for a visit
     * that names no site of its own.
     */
    private fun cancel(site: Long, state: StateHolder, cancellable: Boolean, late: Boolean): Result<Boolean> {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putInt("site_id", 5001).commit()
        // Clears the private static instance by reflection, so getInstance below builds a new one
        // from this test's application and the site just stored.
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AuthSession.updateToken(AccessToken("e30." + Base64.getUrlEncoder().encodeToString("""{"sub":"u-1001"}""".toByteArray()) + ".sig", 3600, null, null, "Bearer"))
        val sites = ConfigFetcher(CredentialsManager.getInstance(app))
        preview = VisitCancelModel(cancellable, late)
        // The cancellation-state interactor is given the same fake repository, so it reads the
        // preview set just above.
        val useCase = CancelVisitUseCase(visits, GetVisitCancellationState(visits, SyncClient(GlobalContext.get().get<JsonMapper>()), sites), sites, GlobalContext.get().get(), GlobalContext.get().get())
        // A booked visit's reference is its metrics id plus 6000, e.g. 3001 gives "9001"; an
        // inactive state gets an empty reference.
        val reference = (state as? StateHolder.ActiveState)?.let { (it.metrics.id + 6000).toString() }.orEmpty()
        // runCatching keeps a thrown refusal as the Result, so the tests can check its exception
        // type.
        return runCatching { runBlocking { useCase(StateNode(StateNode.Site(site), state, reference = reference)).single() } }
    }

    /** A booked class by its instance's id; its visit's id (the reference) is 6000 more. */
    private fun booked(id: Long) = StateHolder.ActiveState(StateHolder.Metrics(id, false))

    @Test
    fun earlyAndLateCancelsGoToTheVisitsSiteElseTheSelectedOne() {
        // Early cancel at the visit's own site 5002 is recorded as 5002/9001.
        assertEquals(true, cancel(5002, booked(3001), cancellable = true, late = false).getOrThrow())
        // Site 0 names none, so the selected 5001 is used, with 3002 + 6000 giving 5001/9002.
        assertEquals(true, cancel(0, booked(3002), cancellable = true, late = true).getOrThrow())
        assertEquals(listOf("5002/9001", "5001/9002"), cancelled)
    }

    @Test
    fun notCancellableAndUnbookedVisitsAreRefused() {
        // The preview says the visit can no longer be cancelled, so the late flag doesn't matter.
        assertTrue(cancel(5001, booked(3001), cancellable = false, late = true).exceptionOrNull() is CancelNotAllowedException)
        // An inactive state is not booked, so it is refused even though the preview allows
        // cancelling.
        assertTrue(cancel(5001, StateHolder.InactiveState, cancellable = true, late = false).exceptionOrNull() is CancelNotAllowedException)
        // Neither refusal reached cancelVisit.
        assertEquals(emptyList<String>(), cancelled)
    }
}
