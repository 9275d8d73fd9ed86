/*
 * Describes a class visit read from JSON, plus derived flags for which content formats the class
 * offers. Most keys are accepted in either PascalCase or camelCase. The flags read contentFormats
 * each time they are called, so they always follow the stored list.
 */
package app.api.model

import com.weldaza.fma.core.data.remote.model.Room
import com.google.gson.annotations.SerializedName

/**
 * With Gson, the value name is used when writing and the alternate name is also accepted when
 * reading. cancellabilityStatus is the one property with no alternate, so it only reads the
 * camelCase key. All properties are nullable, so missing keys leave null.
 */
data class ClassVisitDetails(
    @SerializedName(value = "AverageReviewRating", alternate = ["averageReviewRating"]) val averageReviewRating: Float?,
    @SerializedName(value = "Capacity", alternate = ["capacity"]) val capacity: Int?,
    @SerializedName(value = "Category", alternate = ["category"]) val category: Category?,
    @SerializedName(value = "ClassDescriptionId", alternate = ["classDescriptionId"]) val classDescriptionId: Int?,
    @SerializedName(value = "HasSubstituteStaff", alternate = ["hasSubstituteStaff"]) val hasSubstituteStaff: Boolean?,
    @SerializedName(value = "ClassId", alternate = ["classId"]) val classId: Long?,
    @SerializedName(value = "ClassImageUrl", alternate = ["classImageUrl"]) val classImageUrl: String?,
    @SerializedName(value = "ClassInstanceId", alternate = ["classInstanceId"]) val classInstanceId: Long?,
    @SerializedName(value = "NumberRegistered", alternate = ["numberRegistered"]) val numberRegistered: Int?,
    @SerializedName(value = "PrerequisiteNotes", alternate = ["prerequisiteNotes"]) val prerequisiteNotes: String?,
    @SerializedName("cancellabilityStatus") val cancellabilityStatus: String?,
    @SerializedName(value = "Room", alternate = ["room"]) val room: Room?,
    @SerializedName(value = "SignedIn", alternate = ["signedIn"]) val signedIn: Boolean?,
    @SerializedName(value = "Subcategory", alternate = ["subcategory"]) val subcategory: Category?,
    @SerializedName(value = "TotalReviews", alternate = ["totalReviews"]) val totalReviews: Int?,
    @SerializedName(value = "Waitlisting", alternate = ["waitlisting"]) val waitlisting: Waitlisting?,
    @SerializedName(value = "ContentFormats", alternate = ["contentFormats"]) val contentFormats: List<String>?,
    @SerializedName(value = "LivestreamMeetingLink", alternate = ["livestreamMeetingLink"]) val livestreamMeetingLink: String?,
) {
    // Exact, case-sensitive match: a null list or a list like ["inperson"] gives false. This flag
    // and the two below are getters without backing fields, so Gson neither reads nor writes them.
    val hasInPerson: Boolean get() = contentFormats?.contains("InPerson") ?: false
    // "Livestream:Lorrenor" and "Livestream:Other" are separate entries, so one class can report
    // both, or in-person as well.
    val hasLorrenorLivestream: Boolean get() = contentFormats?.contains("Livestream:Lorrenor") ?: false
    // For a list ["InPerson", "Livestream:Other"], this flag and hasInPerson are true and
    // hasLorrenorLivestream is false.
    val hasOtherLivestream: Boolean get() = contentFormats?.contains("Livestream:Other") ?: false

    companion object {
    }
}
