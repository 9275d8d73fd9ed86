/*
 * Holds one appointment as Gson maps it from JSON, binding each property to its upper-case key and
 * keeping both date-times as unparsed strings.
 */
package api.response

import com.google.gson.annotations.SerializedName

data class AppointmentWithMetricsResponse(
    @SerializedName("APPOINTMENTID") val appointmentId: Long,
    @SerializedName("CHECKEDIN") val checkedIn: Boolean,
    @SerializedName("ENDDATETIME") val endDateTime: String,
    @SerializedName("EXTERNALID") val externalId: String,
    @SerializedName("HASMETRICS") val hasMetrics: Boolean,
    @SerializedName("ISAPPOINTMENT") val isAppointment: Boolean,
    @SerializedName("NAME") val name: String,
    @SerializedName("STARTDATETIME") val startDateTime: String
)
