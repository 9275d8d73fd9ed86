package app.params

/**
 * What ClientFetcher asks GetClients for, in the order GetClientsRequest takes them: clientId is
 * its includeRequired flag (also return the site's required client fields), siteId its
 * addUserHeader flag, and subscriberId the search text that picks the client.
 */
data class ClientRequest(
    val clientId: Boolean,
    val siteId: Boolean,
    val subscriberId: Long,
) {
    /**
     * The same request under the names the check-in id lookup gives it: the site's id as the
     * search text, isProfile as includeRequired, isAppointmentTypes as addUserHeader.
     */
    constructor(siteId: Long, isProfile: Boolean, isAppointmentTypes: Boolean) :
        this(clientId = isProfile, siteId = isAppointmentTypes, subscriberId = siteId)
}
