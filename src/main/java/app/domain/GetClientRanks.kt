/*
 * Passes the request's client and site ids to the ranks API and returns its list as it comes.
 */
package app.domain

import app.model.ClientRank
import app.remote.ClientRanksApi
import feature.profile.ClientRanksRequest

/** The client's program ranks at the site, as the server lists them. */
class GetClientRanks(private val api: ClientRanksApi) {
    suspend fun execute(request: ClientRanksRequest): List<ClientRank> =
        api.getClientRanks(request.clientId, request.siteId)
}
