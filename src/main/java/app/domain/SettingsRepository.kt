package app.domain

import app.data.DataSource
import app.data.PaymentMethodRepository
import app.payment.PaymentMethodsParams
import app.query.params.FindPaymentMethodsParam
import domain.PaymentMethod2
import kotlinx.coroutines.flow.Flow

/**
 * The member's payment methods at a site: a forced refresh reloads them from the server and then
 * follows the cache; otherwise they are answered from the server and cached.
 */
class SettingsRepository(private val paymentMethodRepository: PaymentMethodRepository) {
    operator fun invoke(params: PaymentMethodsParams): Flow<List<PaymentMethod2>> =
        paymentMethodRepository.findPaymentMethods(
            FindPaymentMethodsParam(params.siteId, emptyList()),
            if (params.forceRefresh) DataSource.LocalOnlySource else DataSource.CachedSource
        )
}
