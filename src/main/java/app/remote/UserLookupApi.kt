/*
 * Retrofit endpoint that queries users by email and is declared with no return value.
 */
package app.remote

import retrofit2.http.GET
import retrofit2.http.Query

interface UserLookupApi {

    @GET("users")
    suspend fun findUserByEmail(@Query("email") email: String)
}
