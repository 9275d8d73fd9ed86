package core.data

import app.dao.DatabaseKoinRule
import app.dao.UserSiteDao
import app.data.DataSource
import app.entity.UserSiteEntity
import app.model.UserSiteRepository
import com.mindbodyonline.domain.UserSite
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The user sites repository on the real database; its remote (app.remote.UserSiteRepositoryImpl) is
 * not in the build yet, so the cache-only path is read with a remote that must not be asked.
 */
@RunWith(RobolectricTestRunner::class)
class UserSitesRepositoryTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    private val noRemote = object : UserSiteRepository {
        override suspend fun getUserSites(): List<UserSite> = error("remote asked")
        override suspend fun removeUserSite(userId: Long, subscriberId: Long) = error("remote asked")
    }

    @Test
    fun theCacheOnlyPathServesFreshSitesAndNothingForStaleOnes() = runBlocking {
        val sites = koinRule.koin.get<UserSiteDao>()
        val repository = UserSitesRepositoryImpl(noRemote, sites)
        sites.insertAll(listOf(UserSiteEntity(1, "u-7", 5001, "Downtown", 42)))
        val fresh = repository.getLocations(DataSource.NetworkOnlySource).first().single()
        assertEquals(listOf("u-7", "Downtown", "42"),
            listOf(fresh.clientId.value, fresh.siteName, fresh.clientIdFromSite.value))
        sites.insertAll(listOf(UserSiteEntity(2, "u-7", 5002, "Uptown", 43)
            .apply { timestamp -= TimeUnit.DAYS.toMillis(2) }))
        assertEquals(emptyList<Any>(), repository.getLocations(DataSource.NetworkOnlySource).first())
    }
}
