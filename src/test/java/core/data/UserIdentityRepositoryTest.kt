/*
 * Tests UserIdentityRepository's related users on the rule's database. A fetch stores them and a
 * cache-only read returns them. Clearing removes both the selected user and the stored rows. Both
 * tests call single(), so the server must return exactly one related user.
 */
package core.data

import app.dao.DatabaseKoinRule
import app.data.DataSource
import app.data.UserIdentityRepository
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import compose.internal.InternalStateException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The related (family) users as the app's Koin builds the repository, on the real database and the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserIdentityRepositoryTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    private val repository get() = koinRule.koin.get<UserIdentityRepository>()

    @Test
    fun aMissIsFetchedAndCachedThenReadFromTheCache() = runBlocking {
        val fetched = repository.getUserIdentityInfos(null).single()
        assertEquals(listOf(IdentityUserId("u-1002"), "kid@namaste.example", "Kai"), listOf(fetched.id, fetched.email, fetched.firstName))
        // NetworkOnlySource reads only the cache here (the Impl's comment says so); the table keeps no email.
        assertEquals(fetched.copy(email = null), repository.getUserIdentityInfos(DataSource.NetworkOnlySource).single())
    }

    @Test
    fun clearingDropsTheSelectionAndTheCacheSoACacheOnlyReadFails() = runBlocking {
        // LocalOnlySource fetches from the server and fills the cache. The fetched user is made
        // the current selection so that clearing has something to drop.
        repository.getUserIdentityInfos(DataSource.LocalOnlySource).single().let(repository::setUserIdentityInfo)
        repository.clearUserIdentityInfo()
        assertNull(repository.getCurrentUserIdentityInfo())
        // With the rows gone, a cache-only read throws InternalStateException rather than
        // returning an empty list.
        val cacheOnly = runCatching { repository.getUserIdentityInfos(DataSource.NetworkOnlySource) }
        assertTrue(cacheOnly.exceptionOrNull() is InternalStateException)
    }
}
