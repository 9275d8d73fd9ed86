/*
 * Review summary decoded from JSON: id, numeric rating and text body, each nullable.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class VisitReviewModuleData(
    @SerializedName("reviewId") val reviewId: Long?,
    @SerializedName("rating") val rating: Int?,
    @SerializedName("body") val body: String?,
)
