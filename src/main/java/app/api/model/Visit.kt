/*
 * One visit record where every field has a PascalCase JSON key plus a camelCase alternate, so both
 * spellings parse, while Gson writes only the PascalCase name. All parameters default to null,
 * which gives Kotlin a no-arg constructor for Gson to call, and fields missing from the JSON stay
 * null.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Date, EndTime and StartTime stay as raw strings under Value-suffixed names, with no parsing
 * here, and ProgramType is a plain string too. If one JSON object holds both spellings of a key,
 * Gson keeps whichever comes last.
 */
data class Visit(
    @SerializedName(
        value = "AppointmentDetails",
        alternate = ["appointmentDetails"]
    ) val appointmentDetails: AppointmentDetails? = null,
    @SerializedName(
        value = "Assistants",
        alternate = ["assistants"]
    ) val assistants: List<Staff>? = null,
    @SerializedName(
        value = "ClassVisitDetails",
        alternate = ["classVisitDetails"]
    ) val classVisitDetails: ClassVisitDetails? = null,
    @SerializedName(
        value = "Date",
        alternate = ["date"]
    ) val dateValue: String? = null,
    @SerializedName(
        value = "Description",
        alternate = ["description"]
    ) val description: String? = null,
    @SerializedName(
        value = "EndTime",
        alternate = ["endTime"]
    ) val endTimeValue: String? = null,
    @SerializedName(
        value = "Location",
        alternate = ["location"]
    ) val location: HomeLocation? = null,
    @SerializedName(
        value = "MaskStaff",
        alternate = ["maskStaff"]
    ) val maskStaff: Boolean? = null,
    @SerializedName(
        value = "Name",
        alternate = ["name"]
    ) val name: String? = null,
    @SerializedName(
        value = "ProgramType",
        alternate = ["programType"]
    ) val programTypeValue: String? = null,
    @SerializedName(
        value = "SeriesUsed",
        alternate = ["seriesUsed"]
    ) val seriesUsed: String? = null,
    @SerializedName(
        value = "SiteVisitId",
        alternate = ["siteVisitId"]
    ) val siteVisitId: Long? = null,
    @SerializedName(
        value = "Staff",
        alternate = ["staff"]
    ) val staff: Staff? = null,
    @SerializedName(
        value = "StartTime",
        alternate = ["startTime"]
    ) val startTimeValue: String? = null,
    @SerializedName(
        value = "UserId",
        alternate = ["userId"]
    ) val userId: Long? = null,
)
