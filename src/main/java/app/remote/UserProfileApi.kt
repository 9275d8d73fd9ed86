/*
 * Retrofit endpoint that fetches a user's profile by identity id and returns the whole Response,
 * so callers can check its status.
 */
package app.remote

import com.mindbodyonline.domain.RemoteConnectUserProfile
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface UserProfileApi {

    @GET("rest/user/{identityUserId}")
    suspend fun getUserProfile(@Path("identityUserId") identityUserId: String): Response<RemoteConnectUserProfile>
}
