/*
 * Stores an access token whose payload holds a subject and name claims. It then reads
 * IdentityPayloadUserId and IdentityPayloadText from the app's Koin, before and after clearing the
 * session. The same Koin-provided objects must answer null once the session is cleared. The
 * session and Koin are reset after the test.
 */
package app.domain

import app.auth.session.AuthSession
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The signed-in member's identity payload as the app's Koin reads it from the session's access
 * token: its user id and the member's name; nothing once the session ends.
 */
@RunWith(RobolectricTestRunner::class)
class IdentityPayloadTest {
    @After
    fun tearDown() {
        AuthSession.clearSession()
        stopKoin()
    }

    @Test
    fun thePayloadOfTheSessionTokenNamesTheMemberAndNothingAfterLogout() {
        val koin = GlobalContext.get()
        val claims = """{"sub":"u-42","email":"ada@namaste.example","given_name":"Ada","family_name":"Lovelace"}"""
        // The claims are Base64 URL-encoded without padding and placed between a fixed first part
        // and a placeholder signature; only this middle part carries the claims read here.
        val jwt = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toByteArray()) + ".sig"
        AuthSession.storeToken(AccessToken(jwt, 3600, null, null, "Bearer"))

        assertEquals("u-42", koin.get<IdentityPayloadUserId>()())
        // The text is the given and family names joined by one space.
        assertEquals("Ada Lovelace", koin.get<IdentityPayloadText>()())

        AuthSession.clearSession()
        assertNull(koin.get<IdentityPayloadUserId>()())
        assertNull(koin.get<IdentityPayloadText>()())
    }
}
