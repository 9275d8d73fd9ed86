/*
 * Fetches a user's visits as a one-value flow of Result, and previews a visit's cancellation
 * through a Volley JSON request bridged into a suspend function. Every DataSource, null included,
 * ends in a remote call; only CachePolicySource passes its own skipCaching flag, and the others
 * use false.
 */
package core.data

import app.api.model.VisitsResponse
import app.connection.ConnectionManager
import app.data.DataSource
import app.data.VisitRepository
import app.model.Result
import app.domain.SiteId
import app.core.StateNode
import app.helpers.UrlBuilder
import app.logging.Logger
import app.mapping2.toStateNode
import app.remote.VisitApi
import app.remote.VisitsApi
import app.params.SignInVisitRequest as AddClassesRequest
import app.request.UserVisitsRequest
import com.android.volley.Request
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.mindbodyonline.domain.apiModels.VisitCancelModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.coroutines.suspendCoroutine

internal class UserVisitsRepositoryImpl(
    private val homeModuleService: VisitApi,
    private val userVisitsService: VisitsApi,
) : VisitRepository {

    private fun getUserVisits(
        userVisitsRequest: UserVisitsRequest
    ): Flow<Result<StateNode>> {
        return getUserVisitsNetwork(userVisitsRequest, false)
    }

    private fun getUserVisitsNetwork(
        userVisitsRequest: UserVisitsRequest,
        skipCaching: Boolean
    ): Flow<Result<StateNode>> = flow {
        val visitsResponse: VisitsResponse = homeModuleService.getUserVisits(
            userVisitsRequest.siteId,
            userVisitsRequest.queryParams,
            userVisitsRequest.ids
        )

        // Keeps the response code alongside the visits, each converted to a StateNode.
        val result = Result(
            visitsResponse.code,
            visitsResponse.visits.map { it.toStateNode() }
        )
        // There is no cache here, so skipCaching only adds a log line, and the result is emitted
        // either way.
        if (skipCaching) {
            Logger.log("Cache not implemented")
        }
        emit(result)
    }

    /**
     * Suspends until the GET resolves: the response listener resumes with the parsed model, and
     * the error listener rethrows the VolleyError at this call.
     */
    override suspend fun getVisitCancelPreview(
        userId: IdentityUserId,
        siteId: SiteId,
        visitId: Long
    ): VisitCancelModel = suspendCoroutine { continuation ->
        val url = UrlBuilder.getVisitCancellableUrl(userId.value, visitId)
        // The user id and visit id go into the URL, while the site id travels in the headers as a
        // string.
        val headers = UrlBuilder.getCurrentUserSiteHeaders(siteId.value.toString())
        ConnectionManager.getInstance().requestJson(
            Request.Method.GET,
            url,
            VisitCancelModel::class.java,
            headers,
            VisitCancelResponseListener(continuation),
            VisitCancelErrorListener(continuation)
        )
    }

    override suspend fun cancelVisit(siteId: String, visitId: Long) {
        // The visit id is passed both as a call argument and inside the request body.
        val addClassesRequest = AddClassesRequest(visitId)
        userVisitsService.addClassesToVisit(siteId, visitId, addClassesRequest)
    }

    override suspend fun getUserVisits(
        userVisitsRequest: UserVisitsRequest,
        source: DataSource?
    ): Flow<Result<StateNode>> {
        return when (source) {
            is DataSource.NetworkOnlySource -> getUserVisits(userVisitsRequest)
            is DataSource.LocalOnlySource -> getUserVisits(userVisitsRequest)
            is DataSource.CachePolicySource -> getUserVisitsNetwork(
                userVisitsRequest,
                source.skipCaching
            )
            null -> getUserVisits(userVisitsRequest)
        }
    }
}
