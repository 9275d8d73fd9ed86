/*
 * A gym record that Gson fills from the server's snake_case keys; the top-level groups and the
 * promotion groups under info are both lists of PromoGroup.
 */
package app.remote.model

import com.google.gson.annotations.SerializedName
import com.weldaza.fma.core.data.remote.model.PromoGroup

/** A gym's details with its location groups and, in info, its promotion groups. */
data class GymInfo(
    @SerializedName("id") val id: Int,
    @SerializedName("site_id") val siteId: Int,
    @SerializedName("location_id") val locationId: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("groups") val groups: List<PromoGroup>,
    @SerializedName("info") val info: Info,
) {
    /**
     * Holds only the promos_groups list of the nested info object.
     */
    data class Info(
        @SerializedName("promos_groups") val promoGroups: List<PromoGroup>,
    )
}
