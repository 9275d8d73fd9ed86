/*
 * A Retrofit call that puts the client id in the path and the site id in a siteId header instead
 * of the URL.
 */
package app.remote

import app.model.ClientRank
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/** A client's program ranks at the site named in the siteId header. */
interface ClientRanksApi {
    @GET("rest/v3/Clients/{clientId}/Ranks")
    suspend fun getClientRanks(
        @Path("clientId") clientId: String,
        @Header("siteId") siteId: String,
    ): List<ClientRank>
}
