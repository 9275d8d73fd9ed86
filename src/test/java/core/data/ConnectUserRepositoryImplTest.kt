/*
 * Reads a Connect profile three ways through the ConnectUserRepository that the application
 * registers in Koin: a default read, a read with DataSource.NetworkOnlySource, and that same read
 * after clearConnectUserProfile. The test expects the second read to equal the first and the third
 * to throw InternalStateException. So here, NetworkOnlySource answers only from what the first
 * read stored.
 */
package core.data

import app.data.ConnectUserRepository
import app.data.DataSource
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import compose.internal.InternalStateException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's Connect profile repository: a read without a source fetches the profile into the cache,
 * which the cache-only source then serves until the profile is cleared.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectUserRepositoryImplTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun profileIsCachedOnFirstReadAndGoneAfterClear() = runBlocking {
        RuntimeEnvironment.getApplication()
        val repository = GlobalContext.get().get<ConnectUserRepository>()
        val member = IdentityUserId("u-1001")

        // With no source given, the read goes to the server and stores the profile.
        val fetched = repository.getConnectUserProfileSuspend(member)
        assertEquals("member@namaste.example", fetched.email)
        assertEquals(fetched, repository.getConnectUserProfileSuspend(member, DataSource.NetworkOnlySource))

        repository.clearConnectUserProfile()
        // assertThrows takes a non-suspending block, so the call is wrapped in its own
        // runBlocking.
        assertThrows(InternalStateException::class.java) {
            runBlocking { repository.getConnectUserProfileSuspend(member, DataSource.NetworkOnlySource) }
        }
        // Ends the lambda with Unit so runBlocking, and thus the test, returns Unit instead of the
        // exception that assertThrows returns.
        Unit
    }
}
