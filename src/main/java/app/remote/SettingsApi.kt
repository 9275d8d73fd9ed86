/*
 * Fetches site settings for the site in the SiteId header. Each category becomes a repeated query
 * parameter, and the raw Response lets callers check the HTTP status.
 */
package app.remote

import app.api.model.ApiResult
import app.api.model.SiteSetting
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

internal interface SettingsApi {
    @GET("Settings")
    suspend fun getSettings(
        @Header("SiteId") siteId: String,
        @Query("categories") categories: List<String>
    ): Response<ApiResult<ArrayList<SiteSetting<*>>>>
}
