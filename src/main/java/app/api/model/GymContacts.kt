package app.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The "contacts" object of a gym reply, holding its contact details.
 */
data class GymContacts(
    @SerializedName("contact") val contact: Contact?,
) : Serializable
