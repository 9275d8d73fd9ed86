/*
 * A catalogue service that Gson fills from the server's capitalised keys; the categories list may
 * be missing from a reply, so it is nullable.
 */
package app.remote.model

import com.google.gson.annotations.SerializedName

/**
 * A service of a site's catalogue as the server lists it, with the categories it belongs to.
 */
data class ServiceItem(
    @SerializedName("Id") val id: Long,
    @SerializedName("Name") val name: String?,
    @SerializedName("Categories") val categories: List<Category>?,
) {
    /**
     * One category of the service, with the id of the site it belongs to.
     */
    data class Category(
        @SerializedName("Id") val id: Long,
        @SerializedName("SiteId") val siteId: Long,
        @SerializedName("Type") val type: String?,
        @SerializedName("Name") val name: String?,
    )
}
