package client

import app.model.ClientRepository
import app.params.ClientRequest
import app.subscriber.GetSelectedSubscriberClientId
import request.RequiredInfoRequest
import requiredinfo.RequiredInfoStatus

/**
 * Whether the selected member has what a card needs: a client record at the selected site, which
 * the card is kept on; and, for booking, whether that client has signed the liability waiver.
 */
class GetSubscriberClientHasRequiredInfo(
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val clientRepository: ClientRepository,
) {
    suspend fun execute(request: RequiredInfoRequest): RequiredInfo =
        if (getSelectedSubscriberClientId.execute() != null) {
            RequiredInfo(true, null)
        } else {
            RequiredInfo(false, "No client record at this site")
        }

    /** Before booking: the client record at the site, and its liability release (SOAP GetClients). */
    suspend operator fun invoke(): RequiredInfoStatus {
        val clientId = getSelectedSubscriberClientId.execute() ?: return RequiredInfoStatus(false, false)
        val client = clientRepository.getClient(ClientRequest(false, false, clientId.value.toLong()))
        return RequiredInfoStatus(hasRequiredFields = true, hasSignedLiabilityWaiver = client.liabilityRelease)
    }

    /** [message] says what is missing when the info is not [isComplete]. */
    data class RequiredInfo(val isComplete: Boolean, val message: String?)
}
