/*
 * Tests UserPassesRepositoryImpl, built directly with a counting in-test AccountRepository and a
 * DAO from the rule's Koin. Each server call returns one pass whose name carries the pass kind and
 * the call count, so a name shows which call produced a cached row. A null source serves the cache
 * once it is filled, CachedSource goes to the server and refreshes the cache, and
 * NetworkOnlySource reads the cache only. @Config with the plain Application keeps Robolectric
 * from starting the app's own application class.
 */
package core.data

import android.app.Application
import app.api.model.AccountSummary
import app.api.model.Pass
import app.dao.DatabaseKoinRule
import app.data.DataSource
import app.domain.SiteId
import app.domain.SubscriberSortField
import app.model.AccountRepository
import app.params.AccountSummaryRequest
import app.query.params.FindSubscribersParam
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The passes repository on the app's database: when the cache answers and when the server does. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserPassesRepositoryImplTest {
    @get:Rule
    val db = DatabaseKoinRule()

    /**
     * Counts server calls within a test. JUnit makes a new test instance for each method, so the
     * count starts at 0 in each test.
     */
    private var calls = 0

    /** The server: one pass of the kind asked for (id 1 active, 2 inactive), named after the call. */
    private val server = object : AccountRepository {
        override suspend fun getAccountSummary(params: AccountSummaryRequest): AccountSummary {
            calls++
            val id = if (params.type == "active") 1L else 2L
            return AccountSummary(listOf(Pass(id = id, productId = null, name = "${params.type} #$calls", totalSessions = null,
                sessionsRemaining = null, expirationDate = null, activatedDate = null, paymentDate = null, isUnlimited = null,
                programId = null, programType = null, siteName = null, siteId = 5001, clientId = null, masterLocationIdLastBookedAt = null)))
        }
    }

    /**
     * lazy, so the rule has set up Koin before db.koin is read. A plain initializer would run at
     * construction, before the rule applies.
     */
    private val repository by lazy { UserPassesRepositoryImpl(server, db.koin.get()) }

    private fun param(active: Boolean) = FindSubscribersParam(
        IdentityUserId("u-1"), setOf(SiteId(5001)), 0, active, 20, listOf(SubscriberSortField.EXPIRATION_DATE to false)
    )

    private fun names(active: Boolean, source: DataSource?) = runBlocking {
        // first { isNotEmpty } skips empty emissions until rows arrive.
        repository.findPasses(param(active), source).first { it.isNotEmpty() }.map { it.name }
    }

    @Test
    fun theCacheAnswersOnceFilledAndTheServerWhenAskedFor() {
        assertEquals(listOf("inactive #1"), names(false, null))
        assertEquals(listOf("inactive #1"), names(false, null))
        // The second null-source read was served from the cache, so the server was called only
        // once.
        assertEquals(1, calls)

        // CachedSource asks the server again, for its second call, and stores that result, which
        // the cache-only read then returns.
        assertEquals(listOf("inactive #2"), names(false, DataSource.CachedSource))
        assertEquals(listOf("inactive #2"), names(false, DataSource.NetworkOnlySource))
    }

    @Test
    fun activeAndInactivePassesAreCachedApart() {
        // Call 1 fetches active passes and call 2 inactive ones. Each cache read below returns its
        // own kind, so storing one kind did not replace the other.
        names(true, DataSource.CachedSource)
        names(false, DataSource.CachedSource)

        assertEquals(listOf("active #1"), names(true, DataSource.NetworkOnlySource))
        assertEquals(listOf("inactive #2"), names(false, DataSource.NetworkOnlySource))
    }
}
