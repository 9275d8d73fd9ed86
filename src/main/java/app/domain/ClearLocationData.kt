/*
 * Deletes every record through paymentMethodDao on the IO dispatcher; the parameter is ignored, so
 * callers may pass null.
 */
package app.domain

import app.core.common.DispatcherProvider
import app.dao.PaymentMethodDao
import app.core.AsyncPredicate
import kotlinx.coroutines.withContext

internal class ClearLocationData(
    private val paymentMethodDao: PaymentMethodDao,
    private val dispatchers: DispatcherProvider,
) : AsyncPredicate<Unit, Unit> {

    override suspend fun invoke(param: Unit?) {
        withContext(dispatchers.ioDispatcher) {
            paymentMethodDao.deleteAll()
        }
    }
}
