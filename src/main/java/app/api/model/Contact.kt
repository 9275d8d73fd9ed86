/*
 * Gson-mapped contact record for a location: address, coordinates, contact channels, opening text
 * for each weekday and extra links. Every field is nullable, so an absent JSON key leaves that
 * field null. It implements LabelPair by exposing siteId as first and locationId as second. It is
 * Serializable, so a whole contact can go through Java serialization.
 */
package app.api.model

import app.pair.LabelPair
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Contact(
    @SerializedName("title")
    val title: String?,
    @SerializedName("address")
    val address: String?,
    @SerializedName("address2")
    val address2: String?,

    @SerializedName("comments")
    val comments: String?,
    @SerializedName("latitude")
    val latitude: Double?,
    @SerializedName("longitude")
    val longitude: Double?,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("website")
    val website: String?,
    @SerializedName("monday")
    val monday: String?,
    @SerializedName("tuesday")
    val tuesday: String?,
    @SerializedName("wednesday")
    val wednesday: String?,
    @SerializedName("thursday")
    val thursday: String?,
    @SerializedName("friday")
    val friday: String?,
    @SerializedName("saturday")
    val saturday: String?,
    @SerializedName("sunday")
    val sunday: String?,
    @SerializedName("extra_links")
    val extraLinks: List<ExtraLink>?,
    @SerializedName("siteid")
    val siteId: String?,
    @SerializedName("locationid")
    val locationId: String?
): LabelPair, Serializable {

    // The pair is the site id followed by the location id
    override val first: String? get() = siteId

    override val second: String? get() = locationId
}
