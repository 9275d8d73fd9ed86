/*
 * Previews or performs a visit cancellation, and lists a user's visits.
 */
package app.data

import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.mindbodyonline.domain.apiModels.VisitCancelModel
import kotlinx.coroutines.flow.Flow
import app.request.UserVisitsRequest
import app.model.Result
import app.domain.SiteId
import app.core.StateNode as VisitItem

/**
 * Repository interface for user visit data and cancellation operations.
 */
interface VisitRepository {

    /**
     * The preview takes an IdentityUserId and a SiteId, while cancelVisit takes only a plain
     * String site id and the visit id.
     */
    suspend fun getVisitCancelPreview(
        userId: IdentityUserId,
        siteId: SiteId,
        visitId: Long,
    ): VisitCancelModel

    suspend fun cancelVisit(
        siteId: String,
        visitId: Long,
    )

    /**
     * Suspends before returning a Flow; each emission wraps a VisitItem, the local alias of
     * StateNode, in Result.
     */
    suspend fun getUserVisits(
        request: UserVisitsRequest,
        source: DataSource? = null,
    ): Flow<Result<VisitItem>>
}
