package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * An appointment as the home modules reply gives it (camelCase keys); missing keys stay null.
 */
data class AppointmentInstance(
    @SerializedName("appointmentInstanceId") val appointmentInstanceId: Long?,
    @SerializedName("description") val description: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("startTime") val startTime: String?,
    @SerializedName("durationInMinutes") val durationInMinutes: Int?,
    @SerializedName("location") val homeLocation: HomeLocation?,
    @SerializedName("staff") val accountDto: Staff?,
)
