/*
 * Top-level wrapper whose Tabs array becomes a list of SubscriberTab.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class SubscriberTabsResponse(
    @SerializedName("Tabs")
    val tabs: List<SubscriberTab>
) {
    companion object
}
