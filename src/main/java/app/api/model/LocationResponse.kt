package app.api.model

import com.google.gson.annotations.SerializedName

/** A studio location as the REST API sends it. */
data class LocationResponse(
    @SerializedName("id") val id: Int?,
    @SerializedName("siteId") val siteId: Long?,
    @SerializedName("lastUpdated") val lastUpdated: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("timeZoneId") val timeZoneId: String?,
)
