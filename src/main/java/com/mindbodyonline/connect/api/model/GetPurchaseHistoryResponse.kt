package com.mindbodyonline.connect.api.model

/** One purchase of the user's history at a site: its id, its sale and its price. */
data class GetPurchaseHistoryResponse(
    val id: Long,
    val sale: Sale,
    val price: Double,
) {
    /** The sale a purchase was part of; saleDateTime as "yyyy-MM-dd'T'HH:mm:ss". */
    data class Sale(val saleDateTime: String)
}
