/*
 * Looks the method up on the server by matching each method's composite id, deletes it there by
 * token if found, then drops the cached row.
 */
package domain

import app.dao.PaymentMethodDao
import app.mapping2.toCompositeId
import app.model.PaymentRepository
import config.ConfigFetcher

/**
 * Removes a payment method that the wallet lists, by its wallet id ([PaymentMethod2]'s id): from
 * the client's stored methods at the selected site (the sales service) and from the cache.
 */
class DeletePaymentMethod(
    private val remotePayments: PaymentRepository,
    private val paymentMethodDao: PaymentMethodDao,
    private val getSelectedSiteId: ConfigFetcher,
) {
    /** False when the server holds no method of [uniqueId] (its cached row is dropped all the same). */
    suspend fun execute(uniqueId: String): Boolean {
        val siteId = getSelectedSiteId().id.toInt()
        val method = remotePayments.getPaymentMethods(siteId).firstOrNull { it.toCompositeId() == uniqueId }
        method?.let { remotePayments.deletePaymentMethod(siteId, it.token) }
        // Runs whether or not the server had the method, but an exception from either remote call
        // propagates first and leaves the cached row in place.
        paymentMethodDao.deletePaymentMethod(uniqueId)
        return method != null
    }
}
