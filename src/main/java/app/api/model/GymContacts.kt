package app.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The "contacts" object of a gym reply, holding its contact details.
 */
data class GymContacts(
    @SerializedName("contact") val contact: Contact?,
    @SerializedName("settings") val settings: Settings? = null,
) : Serializable {
    /** The site's app settings. */
    data class Settings(
        /** Minutes before a visit that the check-in reminder goes off; null keeps the app's default. */
        @SerializedName("geofenceAlarmOffset") val geofenceAlarmOffset: Int?,
    ) : Serializable
}
