/*
 * Gym details parsed by Gson, with live_edit routed through GymLiveEditAdapter; the two contact
 * strings are exposed as Ints through derived getters.
 */
package app.api.model

import com.weldaza.fma.core.data.remote.model.PromoGroup
import com.weldaza.fma.core.data.remote.model.gsonadapter.GymLiveEditAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GymInfo(
    @SerializedName("contacts") val contacts: GymContacts?,
    @SerializedName("settings") val settings: GymSettings?,
    @JsonAdapter(GymLiveEditAdapter::class)
    @SerializedName("live_edit") val liveEdit: GymLiveEdit?,
    @SerializedName("promos_groups") val promoGroups: List<PromoGroup>?
) : Serializable {

    val contactNumbers: Contact?
        get() = contacts?.contact

    val primaryNumber: Int
        get() = try {
            // A missing value and one toInt rejects both give 0, so "0", null and "12a" all read
            // as 0.
            contactNumbers?.first?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            0
        }

    val secondaryNumber: Int
        get() = try {
            // Same rule as primaryNumber, applied to the second contact value.
            contactNumbers?.second?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            0
        }
}
