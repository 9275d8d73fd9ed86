/*
 * Drives GetVisitsCount and GetPreviousVisits through VisitsRequestBuilder over a JsonMapper whose
 * current user is chosen per test and whose token repository answers null. The VisitRepository
 * fake records every request and answers a total of 12 with one unbooked visit at site 7. The
 * first test checks the count and the request built for a selected user. The second checks that
 * with no selected user, both use cases emit empty results without making a request.
 */
package app.domain

import app.data.AuthTokenRepository
import com.google.gson.Gson
import java.lang.reflect.Proxy
import app.core.StateHolder
import app.core.StateNode
import app.data.DataSource
import app.data.UserIdentityRepository
import app.data.VisitRepository
import app.model.Result
import app.request.UserVisitsRequest
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import identity.UserIdentityInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The visit count and previous visits of the selected user, through the visits request builder. */
class VisitsUseCasesTest {
    private val visit = StateNode(StateNode.Site(7L), StateHolder.InactiveState)
    /**
     * Every request passed to getUserVisits, in order; the tests read it to see what was built.
     */
    private val requests = mutableListOf<UserVisitsRequest>()

    private val signedOut = PrimaryUserIdentityInfo(
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthTokenRepository::class.java)) { _, _, _ -> null } as AuthTokenRepository,
        Gson(),
    )

    private val visits = object : VisitRepository {
        override suspend fun getUserVisits(request: UserVisitsRequest, source: DataSource?): Flow<Result<StateNode>> {
            requests += request
            // The total of 12 differs from the list's single visit, so the asserted count must
            // come from the total.
            return flowOf(Result(12, listOf(visit)))
        }
        override suspend fun getVisitCancelPreview(userId: IdentityUserId, siteId: SiteId, visitId: Long) = TODO()
        override suspend fun cancelVisit(siteId: String, visitId: Long) = TODO()
    }

    /** The user picked in the session, with no one signed in. */
    private fun selected(user: String?) = JsonMapper(identities(user), signedOut)

    private fun identities(selected: String?) = object : UserIdentityRepository {
        override fun getCurrentUserIdentityInfo() =
            selected?.let { UserIdentityInfo.RelatedUserItem(IdentityUserId(it), null, null, null) }
        override suspend fun getUserIdentityInfos(source: DataSource?) = TODO()
        override suspend fun clearUserIdentityInfo() = TODO()
        override fun observeUserIdentityInfo() = TODO()
        override fun setUserIdentityInfo(userIdentityInfo: UserIdentityInfo.RelatedUserItem?) = TODO()
    }

    @Test
    fun countIsTheServerTotalOfTheSelectedUsersPreviousVisits() = runBlocking {
        val count = GetVisitsCount(VisitsRequestBuilder(selected("user-1")), visits)().first()

        assertEquals(12, count)
        val request = requests.single()
        // The selected user's id is carried in the request's siteId.
        assertEquals("user-1", request.siteId)
        // The query has exactly these three parameters, no more.
        assertEquals(setOf("limit", "studioId", "endDate"), request.queryParams.keys)
        // ids holds the sort order: newest start time first.
        assertEquals(listOf("startDateTime desc"), request.ids)
    }

    @Test
    fun withoutASelectedUserNothingIsAskedFor() = runBlocking {
        val builder = VisitsRequestBuilder(selected(null))

        // A count of 0 and an empty list are emitted with no request, as the check below confirms.
        assertEquals(0, GetVisitsCount(builder, visits)().first())
        assertEquals(emptyList<StateNode>(), GetPreviousVisits(builder, visits)().first())
        assertTrue(requests.isEmpty())
    }
}
