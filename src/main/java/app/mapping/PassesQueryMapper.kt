/*
 * Copies a pass filter into a cache query and unwraps its typed ids.
 */
package app.mapping

import app.query.PassesQuery
import app.query.params.FindSubscribersParam

/** The cache lookup of the passes that a pass filter asks for. */
object PassesQueryMapper {
    /**
     * The value of each subscriber id fills the siteId list, in order.
     */
    fun toQuery(param: FindSubscribersParam): PassesQuery = PassesQuery(
        userId = param.userId.value,
        siteId = param.subscriberIds.map { it.value },
        isActive = param.active,
        page = param.page,
        pageSize = param.pageSize,
    )
}
