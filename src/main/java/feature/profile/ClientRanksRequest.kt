package feature.profile

/** Whose ranks at which site GetClientRanks reads. */
data class ClientRanksRequest(val clientId: String, val siteId: String)
