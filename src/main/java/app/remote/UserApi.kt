/*
 * Declares two POST calls: one registers a subscriber and returns its info, the other sends
 * verification parameters and returns the body as a String.
 */
package app.remote

import app.api.model.SubscriberInfo
import app.api.model.SubscriberRegistration
import app.request.VerificationParams
import retrofit2.http.Body
import retrofit2.http.POST

internal interface UserApi {
    @POST("V2/Users")
    suspend fun createUser(@Body user: SubscriberRegistration): SubscriberInfo

    @POST("V2/Users/VerificationRequests")
    suspend fun requestVerification(@Body verificationParams: VerificationParams): String
}
