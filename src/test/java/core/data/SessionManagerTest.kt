/*
 * Tests what SessionManager reports when a session ends. A token is saved, logout is called, and
 * the first session event must carry the user, the token's issue time and the logout reason. When
 * the token parses as a JWT, the user and time come from its claims. An opaque token gives no user
 * and falls back to the AccessToken's own authTime.
 */
package core.data

import app.dao.DatabaseKoinRule
import app.data.SessionManager
import app.logout.LogoutReason
import app.model.LogoutSource
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import java.time.Instant
import java.util.Base64
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The logout report as the app's Koin builds the SessionManager. */
@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    /**
     * Builds a three-part token whose middle part is the given claims in unpadded base64url, the
     * encoding JWT uses. Only the claims part carries test data, and the last part is not a real
     * signature.
     */
    private fun jwt(claims: String) =
        "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toByteArray()) + ".sig"

    @Test
    fun aLogoutIsReportedWithTheTokensUserAndIssueTime() = runBlocking {
        val sessions = koinRule.koin.get<SessionManager>()
        // auth_time is given as a string of epoch seconds, and the report must turn it into the
        // matching Instant.
        sessions.saveToken(AccessToken(jwt("""{"sub":"u-7","auth_time":"1700000000"}"""), 3600, null, null, "Bearer"))
        sessions.logout(LogoutReason.ForceLogout, LogoutSource.LogoutOrigin.Automatic)
        val report = sessions.getSessionEvents().first()
        assertEquals(listOf(IdentityUserId("u-7"), Instant.ofEpochSecond(1700000000), LogoutReason.ForceLogout),
            listOf(report.userId, report.tokenIssuedAt, report.authenticationLogoutReason))
    }

    @Test
    fun aTokenThatIsNoJwtFallsBackToItsAuthTime() = runBlocking {
        val sessions = koinRule.koin.get<SessionManager>()
        // An opaque token has no claims to read, so the user is null and the issue time comes from
        // the authTime argument.
        sessions.saveToken(AccessToken("opaque", 3600, null, null, "Bearer", authTime = 1600000000))
        sessions.logout(LogoutReason.UserInitiated, LogoutSource.LogoutOrigin.Automatic)
        val report = sessions.getSessionEvents().first()
        assertEquals(listOf(null, Instant.ofEpochSecond(1600000000)), listOf(report.userId, report.tokenIssuedAt))
    }
}
