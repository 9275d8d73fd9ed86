/*
 * Holds zone settings as Gson maps them from one JSON object: five display colors for general
 * zones, five for cycling zones, and start and end bounds for zones 0 to 4 of heart rate, power,
 * PTP and RPM. The zone indexes line up with the ZONE0 to ZONE4 fields of DetailsResponse. That
 * class also carries ZONE5PTPTIME, which has no bounds defined here.
 */
package api.response

import com.google.gson.annotations.SerializedName

/**
 * Colors stay as raw strings, so any parsing into a color value happens where they are used. Each
 * zone comes as separate start and end integers, and nothing here checks that start is at most end
 * or that adjacent zones meet, so consumers must not assume either. The END key is listed before
 * START in each pair, which has no effect because Gson binds by name, not position. Equality as a
 * data class compares all fifty fields.
 */
data class SettingsResponse(
    @SerializedName("COLORZONE0") val colorZone0: String,
    @SerializedName("COLORZONE1") val colorZone1: String,
    @SerializedName("COLORZONE2") val colorZone2: String,
    @SerializedName("COLORZONE3") val colorZone3: String,
    @SerializedName("COLORZONE4") val colorZone4: String,
    @SerializedName("CYCLINGCOLORZONE0") val cyclingColorZoneE0: String,
    @SerializedName("CYCLINGCOLORZONE1") val cyclingColorZoneE1: String,
    @SerializedName("CYCLINGCOLORZONE2") val cyclingColorZoneE2: String,
    @SerializedName("CYCLINGCOLORZONE3") val cyclingColorZoneE3: String,
    @SerializedName("CYCLINGCOLORZONE4") val cyclingColorZoneE4: String,
    @SerializedName("HRZONE0END") val hrZone0End: Int,
    @SerializedName("HRZONE0START") val hrZone0Start: Int,
    @SerializedName("HRZONE1END") val hrZone1End: Int,
    @SerializedName("HRZONE1START") val hrZone1Start: Int,
    @SerializedName("HRZONE2END") val hrZone2End: Int,
    @SerializedName("HRZONE2START") val hrZone2Start: Int,
    @SerializedName("HRZONE3END") val hrZone3End: Int,
    @SerializedName("HRZONE3START") val hrZone3Start: Int,
    @SerializedName("HRZONE4END") val hrZone4End: Int,
    @SerializedName("HRZONE4START") val hrZone4Start: Int,
    @SerializedName("POWERZONE0END") val powerZone0End: Int,
    @SerializedName("POWERZONE0START") val powerZone0Start: Int,
    @SerializedName("POWERZONE1END") val powerZone1End: Int,
    @SerializedName("POWERZONE1START") val powerZone1Start: Int,
    @SerializedName("POWERZONE2END") val powerZone2End: Int,
    @SerializedName("POWERZONE2START") val powerZone2Start: Int,
    @SerializedName("POWERZONE3END") val powerZone3End: Int,
    @SerializedName("POWERZONE3START") val powerZone3Start: Int,
    @SerializedName("POWERZONE4END") val powerZone4End: Int,
    @SerializedName("POWERZONE4START") val powerZone4Start: Int,
    @SerializedName("PTPZONE0END") val pTpZone0End: Int,
    @SerializedName("PTPZONE0START") val pTpZone0Start: Int,
    @SerializedName("PTPZONE1END") val pTpZone1End: Int,
    @SerializedName("PTPZONE1START") val pTpZone1Start: Int,
    @SerializedName("PTPZONE2END") val pTpZone2End: Int,
    @SerializedName("PTPZONE2START") val pTpZone2Start: Int,
    @SerializedName("PTPZONE3END") val pTpZone3End: Int,
    @SerializedName("PTPZONE3START") val pTpZone3Start: Int,
    @SerializedName("PTPZONE4END") val pTpZone4End: Int,
    @SerializedName("PTPZONE4START") val pTpZone4Start: Int,
    @SerializedName("RPMZONE0END") val rpmZone0End: Int,
    @SerializedName("RPMZONE0START") val rpmZone0Start: Int,
    @SerializedName("RPMZONE1END") val rpmZone1End: Int,
    @SerializedName("RPMZONE1START") val rpmZone1Start: Int,
    @SerializedName("RPMZONE2END") val rpmZone2End: Int,
    @SerializedName("RPMZONE2START") val rpmZone2Start: Int,
    @SerializedName("RPMZONE3END") val rpmZone3End: Int,
    @SerializedName("RPMZONE3START") val rpmZone3Start: Int,
    @SerializedName("RPMZONE4END") val rpmZone4End: Int,
    @SerializedName("RPMZONE4START") val rpmZone4Start: Int
)
