/*
 * Robolectric tests of the ConnectUserRepository that Koin's GlobalContext holds. One test reads
 * the member's profile with no source, reads it again with NetworkOnlySource and expects an equal
 * result, then clears the profile and expects that second kind of read to throw
 * InternalStateException. The other signs in, runs updateConnectUser off the main thread, and
 * reads the subscriber record back through ConnectUserService to check the written fields.
 */
package core.data

import app.api.connect.ConnectUserService
import app.data.ConnectUserRepository
import app.data.DataSource
import app.profile.ConnectUserProfile
import app.request.ConnectUserParams
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import compose.internal.InternalStateException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.SignedInApp
import standin.awaitOnMainLooper

/**
 * The app's Connect profile repository: a read without a source fetches the profile into the cache,
 * which the cache-only source then serves until the profile is cleared; an update writes the profile
 * to the member's subscriber record at each of their sites.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectUserRepositoryImplTest {

    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun profileIsCachedOnFirstReadAndGoneAfterClear() = runBlocking {
        RuntimeEnvironment.getApplication()
        val repository = GlobalContext.get().get<ConnectUserRepository>()
        val member = IdentityUserId("u-1001")

        val fetched = repository.getConnectUserProfileSuspend(member)
        assertEquals("member@namaste.example", fetched.email)
        // The read with NetworkOnlySource must give a profile equal to the first read.
        assertEquals(fetched, repository.getConnectUserProfileSuspend(member, DataSource.NetworkOnlySource))

        repository.clearConnectUserProfile()
        // assertThrows takes a plain lambda, so the suspend call gets its own runBlocking.
        assertThrows(InternalStateException::class.java) {
            runBlocking { repository.getConnectUserProfileSuspend(member, DataSource.NetworkOnlySource) }
        }
        // runBlocking would otherwise return the exception from assertThrows, making the test
        // method non-void, which JUnit 4 rejects.
        Unit
    }

    @Test
    fun anUpdateWritesTheProfileAtTheMembersSite() {
        SignedInApp.signIn()
        val repository = GlobalContext.get().get<ConnectUserRepository>()
        val profile = ConnectUserProfile(
            firstName = "Maya", lastName = "Member", email = "member@namaste.example",
            dateOfBirth = "1990-04-12", userProfile = IdentityUserId("u-1001"),
        )
        // single fails unless the update flow emits exactly one value, so an update that emits
        // none or several fails through the Deferred.
        awaitOnMainLooper(GlobalScope.async(Dispatchers.IO) { repository.updateConnectUser(ConnectUserParams(profile)).single() })

        // The record is read with the same site ids and member id as the update; body()!! fails
        // the test on an empty response.
        val written = runBlocking { GlobalContext.get().get<ConnectUserService>().getSubscriber("5001", "100015", "u-1001") }.body()!!
        assertEquals("Maya", written.firstName)
        assertEquals("1990-04-12", written.birthDate)
    }
}
