package app.api.model

import com.google.gson.annotations.SerializedName

/** The identity server's answer about an account that could not sign in. */
data class AccountStatusResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("clientId") val clientId: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("redirectUrl") val redirectUrl: String?,
)
