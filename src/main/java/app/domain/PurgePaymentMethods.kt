/*
 * Clears both local payment stores, one after the other, on the IO dispatcher.
 */
package app.domain

import app.core.common.DispatcherProvider
import app.dao.CreditCardDao
import app.dao.PaymentMethodDao
import kotlinx.coroutines.withContext

/**
 * Deletes the payment methods and credit cards kept on the device, on the IO dispatcher.
 */
class PurgePaymentMethods(
    private val paymentMethodDao: PaymentMethodDao,
    private val creditCardDao: CreditCardDao,
    private val dispatchers: DispatcherProvider,
) {
    /**
     * Payment methods are deleted before credit cards; if the first delete throws, the cards are
     * left in place.
     */
    suspend operator fun invoke() = withContext(dispatchers.ioDispatcher) {
        paymentMethodDao.deleteAll()
        creditCardDao.deleteAll()
    }
}
