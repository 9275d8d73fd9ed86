/*
 * Holds one class instance as read from JSON, with each key mapped onto a nullable property.
 */
package app.api.model

import com.weldaza.fma.core.data.remote.model.Status
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so callers must handle missing keys. The JSON key "bookableStatus"
 * fills the property bookabilityStatus, so renaming either side breaks the mapping.
 */
data class ClassInstanceModuleData(
    @SerializedName("classInstanceId") val classInstanceId: Long?,
    @SerializedName("contentFormats") val contentFormats: List<String>?,
    @SerializedName("livestreamMeetingLink") val livestreamMeetingLink: String?,
    @SerializedName("programType") val programType: String?,
    @SerializedName("bookableStatus") val bookabilityStatus: Status?,
    @SerializedName("waitlisting") val waitlisting: Waitlisting?,
    @SerializedName("name") val name: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("startTime") val startTime: String?,
    @SerializedName("durationInMinutes") val durationInMinutes: Int?,
    @SerializedName("location") val location: HomeLocation?,
    @SerializedName("staff") val staff: Staff?,
)
