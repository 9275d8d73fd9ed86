/*
 * Calls the gym server for a gym's master location id and returns it as a plain Long.
 */
package app.locations

import app.locations.request.MasterLocationParams
import com.google.gson.annotations.SerializedName
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The gym server's master location of a gym: the id under which its reviews and check-ins are kept. */
internal interface MasterLocationApi {
    /**
     * The leading slash makes Retrofit resolve the path from the host, dropping any path of the
     * base URL.
     */
    @GET("/api2/master_location/{gymId}")
    suspend fun getMasterLocation(@Path("gymId") gymId: Int, @Query("site_id") siteId: Int): MasterLocationResponse
}

internal data class MasterLocationResponse(@SerializedName("masterLocationId") val masterLocationId: Long)

/** The master location id of the selected gym (it fails when the gym is not the site's). */
class MasterLocationId internal constructor(private val api: MasterLocationApi) {
    /**
     * Network and HTTP errors propagate as exceptions; there is no fallback value.
     */
    suspend operator fun invoke(params: MasterLocationParams): Long =
        api.getMasterLocation(gymId = params.studioId, siteId = params.connectLocationId).masterLocationId
}
