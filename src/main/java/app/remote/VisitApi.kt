/*
 * Retrofit endpoints for fetching a user's visits and a gym's home modules.
 */
package app.remote

import app.api.model.HomeModulesResponse
import app.dto.SiteSetting
import app.api.model.Visit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface VisitApi {

    /**
     * Free-form filters go through the query map, while orderBy is repeated once per list entry,
     * so two entries give orderBy=a&orderBy=b.
     */
    @GET("v1/users/{userId}/visits")
    suspend fun getUserVisits(
        @Path("userId") userId: String,
        @QueryMap visitsRequest: Map<String, String>,
        @Query("orderBy") orderBy: List<String>
    ): SiteSetting<Visit>

    @GET("v1/home/modules/{gymId}")
    suspend fun getHomeModules(
        @Path("gymId") gymId: Long,
        @Query("userId") userId: String
    ): HomeModulesResponse
}
