package app.remote.model

import com.google.gson.annotations.SerializedName

/** A contract or pass the user bought, as the purchase history lists it. */
data class Contract(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String?,
    @SerializedName("start_date") val startDate: String?,
    @SerializedName("end_date") val endDate: String?,
)
