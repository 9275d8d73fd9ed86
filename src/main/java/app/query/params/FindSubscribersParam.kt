/*
 * Carries the identity user, a set of SiteId values, paging, an active flag and sort terms; as a
 * non-data class, its instances compare by identity.
 */
package app.query.params

import app.domain.SiteId
import app.domain.SubscriberSortField
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

class FindSubscribersParam(
    val userId: IdentityUserId,
    val subscriberIds: Set<SiteId>,
    val page: Int,
    val active: Boolean,
    val pageSize: Int,
    val sortOrder: List<Pair<SubscriberSortField, Boolean>>
) {
    companion object
}
