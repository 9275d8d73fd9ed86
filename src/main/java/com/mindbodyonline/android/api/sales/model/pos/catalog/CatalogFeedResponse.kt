/*
 * Gson model of a catalogue feed: the Items array, where each item has a numeric id and an
 * optional name and price.
 */
package com.mindbodyonline.android.api.sales.model.pos.catalog

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/** The items of a catalogue category as the server lists them. */
data class CatalogFeedResponse(@SerializedName("Items") val items: List<Item>) {
    /**
     * Keeping the price as a BigDecimal holds the server's decimal amount exactly.
     */
    data class Item(
        @SerializedName("Id") val id: Long,
        @SerializedName("Name") val name: String?,
        @SerializedName("Price") val price: BigDecimal?,
    )
}
