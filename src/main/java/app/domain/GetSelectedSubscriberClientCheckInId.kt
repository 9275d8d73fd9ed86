/*
 * Chains two lookups: first the selected client's id, then that client's check-in id from
 * ScheduleRepository.
 */
package app.domain

import app.subscriber.GetSelectedSubscriberClientId
import com.weldaza.fma.core.domain.SubscriberClientCheckInId

/** The check-in id of the selected client at the selected site; null when they have no client record there. */
class GetSelectedSubscriberClientCheckInId(
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getCheckInId: ScheduleRepository,
) {
    /**
     * A null client id stops the chain, so no check-in lookup is made.
     */
    suspend fun await(): SubscriberClientCheckInId? =
        getSelectedSubscriberClientId.execute()?.let { getCheckInId.getCheckInId(CheckInIdRequest(it)) }
}
