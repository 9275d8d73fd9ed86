/*
 * Flat video summary from camelCase JSON with every field nullable.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * durationInSeconds is a raw count, so 90 means one and a half minutes.
 */
data class VideoModuleData(
    @SerializedName("videoId") val videoId: String?,
    @SerializedName("imageUrl") val imageUrl: String?,
    @SerializedName("difficulty") val difficulty: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("instructorName") val instructorName: String?,
    @SerializedName("categoryName") val categoryName: String?,
    @SerializedName("durationInSeconds") val durationInSeconds: Long?,
)
