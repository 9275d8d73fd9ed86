/*
 * Builds an account summary request from a pass filter.
 */
package app.mapping2

import app.params.AccountSummaryRequest
import app.query.params.FindSubscribersParam

/** The account summary request of a pass filter: the user, their sites (comma-separated) and the kind of passes. */
object AccountRequestMapper {
    /**
     * Ids 12 and 34 give "12,34", no ids give empty text, and active false asks for "inactive".
     */
    fun toRequest(param: FindSubscribersParam): AccountSummaryRequest = AccountSummaryRequest(
        userId = param.userId.value,
        siteId = param.subscriberIds.joinToString(",") { it.value.toString() },
        type = if (param.active) "active" else "inactive",
    )
}
