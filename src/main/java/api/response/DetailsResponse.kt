/*
 * Carries the per-appointment workout metrics that Gson builds from one JSON object by matching
 * each property to its exact key. The values arrive already summarized as averages, peaks, totals
 * and per-zone calories and times. The breakdown series arrive as lists of strings, which a caller
 * must parse itself. Nothing is computed or checked here; the class only names and types the
 * fields.
 */
package api.response

import com.google.gson.annotations.SerializedName

/**
 * Gson matches keys case-sensitively, so ModifiedDateTimeUTC must keep its mixed case while every
 * other key is upper-case. appointmentId is an Int here, unlike the Long in
 * AppointmentWithMetricsResponse, so Gson rejects an id beyond Int range with a
 * JsonSyntaxException. Only heartRateBreakdown is declared nullable. RPM time per zone is a Long
 * while the other zone times are Int. PTP time runs to zone 5, whereas calories and RPM figures
 * stop at zone 4.
 */
data class DetailsResponse(
    @SerializedName("APPOINTMENTID") val appointmentId: Int,
    @SerializedName("AVERAGEPOWER") val averagePower: Int,
    @SerializedName("AVERAGESPEED") val averageSpeed: Int,
    @SerializedName("AVERAGEWATTS") val averageWATTS: Int,
    @SerializedName("AVGHEARTRATE") val avgHeartRate: Int,
    @SerializedName("CHECKEDIN") val checkedIn: Boolean,
    @SerializedName("DEVICEID") val deviceId: Int,
    @SerializedName("DISTANCE") val distance: Double,
    @SerializedName("EXTERNALID") val externalId: String,
    @SerializedName("HEARTRATEBREAKDOWN") val heartRateBreakdown: List<String>?,
    @SerializedName("INTERVAL") val interval: Int,
    @SerializedName("MAXHEARTRATE") val maxHeartRate: Int,
    @SerializedName("MAXPOWER") val maxPower: Int,
    @SerializedName("MAXSPEED") val maxSpeed: Int,
    @SerializedName("MAXWATTS") val maxWATTS: Int,
    @SerializedName("MINHEARTRATE") val minHeartRate: Int,
    @SerializedName("ModifiedDateTimeUTC") val modifiedDateTimeUtc: String,
    @SerializedName("PARTICIPANTS") val participants: Int,
    @SerializedName("POINTS") val points: Int,
    @SerializedName("PROFILEAPPOINTMENTID") val profileAppointmentId: Int,
    @SerializedName("PROFILEID") val profileId: Int,
    @SerializedName("PTP") val pTP: Int,
    @SerializedName("RANK") val rank: Int,
    @SerializedName("RPMBREAKDOWN") val rpmBreakdown: List<String>,
    @SerializedName("SPEEDBREAKDOWN") val speedBreakdown: List<String>,
    @SerializedName("TOTALCALORIES") val totalCalories: Int,
    @SerializedName("WATTSBREAKDOWN") val wattsBreakdown: List<String>,
    @SerializedName("ZONE0CALORIES") val zone0Calories: Int,
    @SerializedName("ZONE0PTPTIME") val zone0PTPTime: Int,
    @SerializedName("ZONE0RPMCALORIES") val zone0RpmCalories: Int,
    @SerializedName("ZONE0RPMTIME") val zone0RpmTime: Long,
    @SerializedName("ZONE0TIME") val zone0Time: Int,
    @SerializedName("ZONE1CALORIES") val zone1Calories: Int,
    @SerializedName("ZONE1PTPTIME") val zone1PtpTime: Int,
    @SerializedName("ZONE1RPMCALORIES") val zone1RpmCalories: Int,
    @SerializedName("ZONE1RPMTIME") val zone1RpmTime: Long,
    @SerializedName("ZONE1TIME") val zone1Time: Int,
    @SerializedName("ZONE2CALORIES") val zone2Calories: Int,
    @SerializedName("ZONE2PTPTIME") val zone2PtpTime: Int,
    @SerializedName("ZONE2RPMCALORIES") val zone2RpmCalories: Int,
    @SerializedName("ZONE2RPMTIME") val zone2RpmTime: Long,
    @SerializedName("ZONE2TIME") val zone2Time: Int,
    @SerializedName("ZONE3CALORIES") val zone3Calories: Int,
    @SerializedName("ZONE3PTPTIME") val zone3PtpTime: Int,
    @SerializedName("ZONE3RPMCALORIES") val zone3RpmCalories: Int,
    @SerializedName("ZONE3RPMTIME") val zone3RpmTime: Long,
    @SerializedName("ZONE3TIME") val zone3Time: Int,
    @SerializedName("ZONE4CALORIES") val zone4Calories: Int,
    @SerializedName("ZONE4PTPTIME") val zone4PtpTime: Int,
    @SerializedName("ZONE4RPMCALORIES") val zone4RpmCalories: Int,
    @SerializedName("ZONE4RPMTIME") val zone4RpmTime: Long,
    @SerializedName("ZONE4TIME") val zone4Time: Int,
    @SerializedName("ZONE5PTPTIME") val zone5PtpTime: Int
)
