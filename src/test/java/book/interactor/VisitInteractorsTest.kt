/*
 * Tests GetVisitCancellationState and SignInClient against an in-object VisitRepository whose
 * preview and refusal fields each test sets before calling. The state check needs a current user,
 * supplied by putting a token with a sub claim into AuthSession; without one the call fails.
 * Refused cancels build a retrofit HttpException from a status, a media type and a body. The test
 * checks which exception the client turns each into. AuthSession is cleared and Koin stopped after
 * each test.
 */
package book.interactor

import app.api.model.ResponseError
import app.data.DataSource
import app.data.GymRepository
import app.data.VisitRepository
import app.domain.JsonMapper
import app.domain.SiteId
import app.request.UserVisitsRequest
import booking.KnownErrorException
import com.google.gson.Gson
import com.mindbodyonline.domain.apiModels.VisitCancelModel
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import compose.internal.InternalStateException
import errors.ApiException
import failure.GenericApiException
import identity.SyncClient
import kotlinx.coroutines.runBlocking
import config.ConfigFetcher
import app.pair.CredentialsManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import app.auth.session.AuthSession
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import java.util.Base64
import params.CancelVisitParam
import params.VisitCancellationParam
import retrofit2.HttpException
import retrofit2.Response
import state.VisitCancellationState

/**
 * The rules the class screen's visit actions rest on: a visit's cancellation state from the
 * server's preview (early, late inside the window, not at all; a preview without answers and a
 * missing user are errors), and how a refused cancel's reply becomes the error shown.
 */
@RunWith(RobolectricTestRunner::class)
class VisitInteractorsTest {
    /**
     * Returned by getVisitCancelPreview; stateOf replaces it before each call.
     */
    private var preview = VisitCancelModel()
    /**
     * When set, cancelVisit throws it as the server's refusal.
     */
    private var refusal: HttpException? = null

    private val visits = object : VisitRepository {
        override suspend fun getVisitCancelPreview(userId: IdentityUserId, siteId: SiteId, visitId: Long) = preview
        override suspend fun cancelVisit(siteId: String, visitId: Long) { refusal?.let { throw it } }
        // Not reached by these tests, so it throws.
        override suspend fun getUserVisits(request: UserVisitsRequest, source: DataSource?) = throw UnsupportedOperationException()
    }
    /**
     * Lazy, so the Koin lookup and the application context are only reached on first use inside a
     * test.
     */
    private val cancellationState by lazy { GetVisitCancellationState(
        visits, SyncClient(GlobalContext.get().get<JsonMapper>()), ConfigFetcher(CredentialsManager.getInstance(RuntimeEnvironment.getApplication()))
    ) }

    @After
    fun tearDown() {
        AuthSession.clearSession()
        stopKoin()
    }

    /**
     * Sets the preview's two flags and runs the interactor for visit 9001, capturing either the
     * state or the exception.
     */
    private fun stateOf(cancellable: Boolean?, late: Boolean?): Result<VisitCancellationState> {
        preview = VisitCancelModel(cancellable, late)
        return runCatching { runBlocking { cancellationState(VisitCancellationParam(9001)) } }
    }

    @Test
    fun cancellationStateFollowsThePreviewsWindow() {
        // The token's payload is URL-safe Base64 of JSON with sub u-1001, from which the
        // interactor takes the current user. The token has a 3600 s lifetime and no refresh token.
        AuthSession.updateToken(AccessToken("e30." + Base64.getUrlEncoder().encodeToString("""{"sub":"u-1001"}""".toByteArray()) + ".sig", 3600, null, null, "Bearer"))

        // Cancellable and not late gives EARLY_CANCELLABLE, and cancellable and late gives
        // LATE_CANCELLABLE. Not cancellable gives NOT_CANCELLABLE whatever late says. Cancellable
        // with a null late is rejected with IllegalArgumentException.
        assertEquals(VisitCancellationState.EARLY_CANCELLABLE, stateOf(true, false).getOrThrow())
        assertEquals(VisitCancellationState.LATE_CANCELLABLE, stateOf(true, true).getOrThrow())
        assertEquals(VisitCancellationState.NOT_CANCELLABLE, stateOf(false, true).getOrThrow())
        assertTrue(stateOf(true, null).exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun cancellationStateNeedsASelectedUser() {
        // No token was put into AuthSession here, so there is no user and the interactor throws
        // InternalStateException.
        assertTrue(stateOf(true, false).exceptionOrNull() is InternalStateException)
    }

    private fun cancelRefusedWith(code: Int, type: String, body: String): Exception {
        refusal = HttpException(Response.error<Unit>(code, body.toResponseBody(type.toMediaType())))
        // clearGymCache fails the test if called, so a refused cancel must leave the gym cache
        // alone.
        val home = object : GymRepository {
            override fun clearGymCache() = throw AssertionError("cleared after a refused cancel")
            override fun observeGymMembers(gymId: Long, userId: IdentityUserId, source: DataSource) = throw UnsupportedOperationException()
        }
        // The client must throw; the cast fails the test if it returns normally.
        return runCatching { runBlocking { SignInClient(visits, home, Gson())(CancelVisitParam("5001", 9001)) } }.exceptionOrNull() as Exception
    }

    @Test
    fun refusedCancelBecomesTheErrorItsReplyNames() {
        // A JSON body with ErrorCode 622 becomes KnownErrorException carrying ResponseError(622,
        // "Too late"). ErrorCode 600 becomes GenericApiException, with the code as the string
        // "600" and the message for display. A plain-text 500 becomes ApiException with the raw
        // status and body.
        val known = cancelRefusedWith(400, "application/json", """{"ErrorCode": 622, "Message": "Too late"}""")
        val other = cancelRefusedWith(409, "application/json", """{"ErrorCode": 600, "Message": "Class full"}""")
        val plain = cancelRefusedWith(500, "text/plain", "down")

        assertEquals(ResponseError(622, "Too late"), (known as KnownErrorException).error)
        assertEquals("600" to "Class full", (other as GenericApiException).errorCode to other.displayMessage)
        assertEquals(500 to "down", (plain as ApiException).code to plain.body)
    }
}
