/*
 * One tab definition parsed from PascalCase JSON keys, with ordering, three type flags, optional
 * group ids and an opaque tabData string.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class SubscriberTab(
    @SerializedName("TabId")
    val tabId: Int,
    @SerializedName("ConsumerModeName")
    val name: String,
    @SerializedName("SortOrder")
    val sortOrder: Int,
    @SerializedName("IsReservation")
    val isReservation: Boolean,
    @SerializedName("IsEnrollment")
    val isEnrollment: Boolean,
    @SerializedName("IsAppointment")
    val isAppointment: Boolean,
    @SerializedName("TypeGroupIds")
    val groupIds: List<Int>?,
    @SerializedName("TabData")
    val tabData: String?
) {
    /**
     * Empty companion, a receiver for extensions.
     */
    companion object
}
