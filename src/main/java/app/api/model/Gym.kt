/*
 * Gson model for one gym's listing fields plus a mutable favorite flag; it can be passed between
 * components as a Parcelable or Serializable, and parses the JSON location_id string into a number
 * on demand.
 */
package app.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * Parcelize writes every constructor property, including the private locationIdString and the
 * mutable isFavorite.
 */
@Parcelize
data class Gym(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("studio") val studio: String?,
    @SerializedName("site_id") val studioId: Int?,
    @SerializedName("location_id") private val locationIdString: String?,
    var isFavorite: Boolean
) : Serializable, Parcelable {

    // Location id parsed as a number; null when missing or not numeric
    val locationIdInteger: Int?
        get() = try {
            // Parsing runs on each read; for example "42" yields 42, while "4.2" throws and falls
            // to the catch.
            locationIdString?.toInt()
        } catch (e: NumberFormatException) {
            null
        }
}
