package client

import app.subscriber.GetSelectedSubscriberClientId
import request.RequiredInfoRequest

/**
 * Whether the selected member has what a card needs: a client record at the selected site, which
 * the card is kept on.
 */
class GetSubscriberClientHasRequiredInfo(
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
) {
    suspend fun execute(request: RequiredInfoRequest): RequiredInfo =
        if (getSelectedSubscriberClientId.execute() != null) {
            RequiredInfo(true, null)
        } else {
            RequiredInfo(false, "No client record at this site")
        }

    /** [message] says what is missing when the info is not [isComplete]. */
    data class RequiredInfo(val isComplete: Boolean, val message: String?)
}
