package app.params

import com.google.gson.annotations.SerializedName

/**
 * Body of the visit's classes update (PUT Users/Visits/{visitId}/Classes): the visit it is for.
 */
data class SignInVisitRequest(
    @SerializedName("VisitId") val visitId: Long,
)
