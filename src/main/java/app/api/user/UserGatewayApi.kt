/*
 * Declares the identity service's account call as a Retrofit suspend function that returns the raw
 * Response, so callers check the HTTP status and a null body themselves.
 */
package app.api.user

import com.google.gson.annotations.SerializedName
import com.mindbodyonline.android.api.identity.model.RelatedUser
import retrofit2.Response
import retrofit2.http.GET

/** The signed-in user's account at the identity service. */
interface UserGatewayApi {
    @GET("Users/Account")
    suspend fun getUserAccount(): Response<UserAccount>
}

/** The account reply; relatedUsers is absent when the user has no linked users. */
data class UserAccount(
    @SerializedName("RelatedUsers") val relatedUsers: List<RelatedUser>?,
)
