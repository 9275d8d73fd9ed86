/*
 * Declares Retrofit endpoints for gym data: one gym by id, every gym under an owner, and a user
 * check for an owner.
 */
package app.remote

import app.api.model.CheckUserResponse
import app.api.model.GymData
import app.api.model.GymInfo
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface GymApi {
    @GET("/api2/gym/{gymId}")
    suspend fun getGym(@Path("gymId") gymId: Int): GymInfo

    @GET("/api2/all_gym/{ownerId}")
    suspend fun getAllGyms(@Path("ownerId") ownerId: Int): List<GymData>

    /**
     * The app version and build number go as query parameters alongside the owner id in the path.
     */
    @GET("/api2/check_user/{ownerId}")
    suspend fun checkUser(
        @Path("ownerId") ownerId: Int,
        @Query("appVersion") appVersion: String,
        @Query("build") build: Long
    ): CheckUserResponse
}
