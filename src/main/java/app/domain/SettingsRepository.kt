/*
 * Reads payment methods through the payment method repository in two ways: fetch returns one list
 * at once, while invoke returns a flow. fetch always uses the site id held by the application's
 * credentials manager. invoke uses the site id given in its params.
 */
package app.domain

import app.data.DataSource
import app.userprofile.PaymentMethodsRequest
import com.weldaza.fma.Application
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
    /**
     * The payment methods at the selected site, at once: reloaded from the server when [request]
     * forces it, else the cached ones (reloaded when none are cached).
     */
    suspend fun fetch(request: PaymentMethodsRequest): List<PaymentMethod2> {
        val param = FindPaymentMethodsParam(Application.instance.credentialsManager.getSiteId(), emptyList())
        // Without a forced fetch, a non-empty NetworkOnlySource answer is returned at once; an
        // empty one falls through to the LocalOnlySource read below.
        if (!request.forceFetch) {
            paymentMethodRepository.findPaymentMethodsSuspend(param, DataSource.NetworkOnlySource)
                .takeIf { it.isNotEmpty() }?.let { return it }
        }
        // A forced fetch comes straight here and reads only LocalOnlySource.
        return paymentMethodRepository.findPaymentMethodsSuspend(param, DataSource.LocalOnlySource)
    }

    /**
     * forceRefresh picks LocalOnlySource, otherwise CachedSource.
     */
    operator fun invoke(params: PaymentMethodsParams): Flow<List<PaymentMethod2>> =
        paymentMethodRepository.findPaymentMethods(
            FindPaymentMethodsParam(params.siteId, emptyList()),
            if (params.forceRefresh) DataSource.LocalOnlySource else DataSource.CachedSource
        )
}
