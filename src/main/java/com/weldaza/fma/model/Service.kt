/*
 * Holds one service for sale with its prices, tax, count and ids.
 */
package com.weldaza.fma.model

import java.io.Serializable

/** A service (pass or pricing option) for sale. */
class Service : Serializable {
    /**
     * The JvmName annotations give Java callers getServiceID and setServiceID, and likewise the
     * ProductID, CategoryID, TypeGroupID and LocationID forms, instead of the Id forms Kotlin
     * would generate.
     */
    @set:JvmName("setServiceID") @get:JvmName("getServiceID")
    var serviceId: String? = null
    var name: String? = null
    var description: String? = null
    var price: Double = 0.0
    var onlinePrice: Double = 0.0
    var taxRate: Double = 0.0
    var taxIncluded: Double = 0.0
    var count: Int = 0
    @set:JvmName("setProductID") @get:JvmName("getProductID")
    var productId: Long = 0
    @set:JvmName("setCategoryID") @get:JvmName("getCategoryID")
    var categoryId: Long = 0
    @set:JvmName("setTypeGroupID") @get:JvmName("getTypeGroupID")
    var typeGroupId: Long = 0
    var typeGroup: String? = null
    @set:JvmName("setLocationID") @get:JvmName("getLocationID")
    var locationId: String? = null
}
