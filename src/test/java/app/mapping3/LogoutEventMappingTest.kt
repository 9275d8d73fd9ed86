/*
 * Checks LogoutSource.toLogoutEvent for a forced logout: the event name and its string attributes,
 * including token ages in whole seconds and the user id.
 */
package app.mapping3

import app.logout.LogoutReason
import app.model.LogoutSource
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.Instant

/** A forced logout as an analytics event. */
class LogoutEventMappingTest {

    @Test
    fun tokenAgeIsTheSecondsBetweenIssueAndLogout() {
        val issued = Instant.parse("2026-12-13T10:00:00Z")
        // The logout is 3600 seconds after issue, and one issue time serves both tokens, so both
        // age attributes read 3600.
        val event = LogoutSource(
            loggedOutAt = issued.plusSeconds(3600),
            tokenIssuedAt = issued,
            userId = IdentityUserId("u-1"),
            authenticationLogoutReason = LogoutReason.ForceLogout,
            logoutOrigin = LogoutSource.LogoutOrigin.Automatic,
        ).toLogoutEvent()

        assertEquals("ForcedLogout", event.name)
        assertEquals("3600", event.attributes["RefreshTokenAge"])
        assertEquals("3600", event.attributes["AccessTokenAge"])
        assertEquals("u-1", event.attributes["TokenUserId"])
    }
}
