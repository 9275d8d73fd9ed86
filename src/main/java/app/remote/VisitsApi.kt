/*
 * Sends a PUT that attaches the classes in the request body to an existing visit, for the site in
 * the SiteId header; it returns nothing.
 */
package app.remote

import app.params.SignInVisitRequest
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

internal interface VisitsApi {
    @PUT("/Users/Visits/{visitId}/Classes")
    suspend fun addClassesToVisit(
        @Header("SiteId") siteId: String,
        @Path("visitId") visitId: Long,
        @Body signInVisit: SignInVisitRequest,
    )
}
