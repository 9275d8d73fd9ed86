/*
 * Stores a contract as a purchase history row owned by the given user and site.
 */
package app.mapping1

import app.data.entity.PurchaseHistory
import app.remote.model.Contract

fun Contract.toPurchaseHistory(userId: String, siteId: String): PurchaseHistory =
    PurchaseHistory(id = id, userId = userId, siteId = siteId, name = name, startDate = startDate, endDate = endDate)
