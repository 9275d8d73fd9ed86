/*
 * Tests the user-sites repository in two ways. The first builds UserSitesRepositoryImpl on the
 * rule's UserSiteDao with a remote that throws if called, so every answer must come from the
 * table: fresh rows are returned and rows two days old are not. The second takes
 * LocationListSource from Koin with no sign-in, so the server refuses with AuthFailureError and
 * nothing is cached. The test thread runs the main looper while it waits for Volley's answer.
 */
package core.data

import app.dao.DatabaseKoinRule
import app.dao.UserSiteDao
import android.os.Looper
import app.data.DataSource
import app.data.LocationListSource
import com.android.volley.AuthFailureError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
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
import org.junit.Assert.assertTrue
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The user sites repository on the real database: the cache-only path with a remote that must not
 * be asked; the network path as the app's Koin joins it (app.remote.UserSiteRepositoryImpl on the
 * user service of the server stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class UserSitesRepositoryTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    /**
     * Both methods throw, so a cache-only read that reached the remote would fail the test.
     */
    private val noRemote = object : UserSiteRepository {
        override suspend fun getUserSites(): List<UserSite> = error("remote asked")
        override suspend fun removeUserSite(userId: Long, subscriberId: Long) = error("remote asked")
    }

    @Test
    fun theCacheOnlyPathServesFreshSitesAndNothingForStaleOnes() = runBlocking {
        val sites = koinRule.koin.get<UserSiteDao>()
        val repository = UserSitesRepositoryImpl(noRemote, sites)
        // The row maps to the domain site: u-7 becomes clientId, the site name is kept, and the
        // int 42 becomes clientIdFromSite's string value.
        sites.insertAll(listOf(UserSiteEntity(1, "u-7", 5001, "Downtown", 42)))
        val fresh = repository.getLocations(DataSource.NetworkOnlySource).first().single()
        assertEquals(listOf("u-7", "Downtown", "42"),
            listOf(fresh.clientId.value, fresh.siteName, fresh.clientIdFromSite.value))
        // Site 5002's row is two days old. The cache-only read then returns an empty list rather
        // than just the fresh row, so one stale row leaves the whole cached list unused.
        sites.insertAll(listOf(UserSiteEntity(2, "u-7", 5002, "Uptown", 43)
            .apply { timestamp -= TimeUnit.DAYS.toMillis(2) }))
        assertEquals(emptyList<Any>(), repository.getLocations(DataSource.NetworkOnlySource).first())
    }

    @Test
    fun signedOutTheUserServiceRefusesAndTheCacheStaysEmpty() {
        // No sign-in is joined yet (the app's MBAuthWrapper has no token), so no bearer is sent.
        val repository = koinRule.koin.get<LocationListSource>()
        // The call runs on IO while this thread drives the main looper.
        val job = CoroutineScope(Dispatchers.IO).async {
            runCatching { repository.getLocations(DataSource.LocalOnlySource).first() }
        }
        // Volley delivers on the main looper.
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // runCatching inside the job keeps the error as a value, so await returns it instead of
        // throwing.
        val failure = runBlocking { job.await() }.exceptionOrNull()
        assertTrue(failure is AuthFailureError)
        // The cache-only read after the refused fetch is empty, so the failure stored nothing.
        assertEquals(emptyList<Any>(), runBlocking { repository.getLocations(DataSource.NetworkOnlySource).first() })
    }
}
