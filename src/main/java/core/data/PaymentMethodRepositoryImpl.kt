/*
 * Sends every read through one source switch: a flow that follows the cache, a load and then that
 * flow, or a single server answer. Loads optionally replace the site's cached rows, and the
 * suspend read just takes the first list of the chosen flow.
 */
package core.data

import app.dao.PaymentMethodDao
import app.data.DataSource
import app.data.PaymentMethodRepository
import app.mapping2.toPaymentMethodModel
import app.mapping3.toEntity
import app.mapping3.toPaymentMethod2
import app.model.PaymentRepository
import app.query.params.FindPaymentMethodsParam
import domain.PaymentMethod2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * The client's payment methods at a site: from the sales service, kept per site in the cache.
 * As in the app's other repositories, NetworkOnlySource reads the cache, LocalOnlySource reloads
 * from the server and then follows the cache, and a CachePolicySource answers from the server
 * (caching unless told to skip).
 */
class PaymentMethodRepositoryImpl(
    private val remotePaymentService: PaymentRepository,
    private val cachedPaymentMethodService: PaymentMethodDao,
) : PaymentMethodRepository {

    override fun findPaymentMethods(findPaymentMethodsParam: FindPaymentMethodsParam, source: DataSource): Flow<List<PaymentMethod2>> =
        when (source) {
            // Re-emits each time the site's cached rows change and makes no network call.
            DataSource.NetworkOnlySource -> cached(findPaymentMethodsParam.siteId)
            DataSource.LocalOnlySource -> flow {
                // A failed load ends the flow before anything is emitted; the loaded list is
                // dropped, because the cache flow delivers it.
                loadFromNetwork(findPaymentMethodsParam.siteId, skipCaching = false)
                emitAll(cached(findPaymentMethodsParam.siteId))
            }
            is DataSource.CachePolicySource -> flow {
                // Emits one list and then completes.
                emit(loadFromNetwork(findPaymentMethodsParam.siteId, source.skipCaching))
            }
        }

    /**
     * Removes cached methods for every site.
     */
    override suspend fun clearPaymentMethods() = cachedPaymentMethodService.deleteAll()

    /** Whether the cache holds the payment method of this id for the site. */
    override suspend fun isPaymentMethodSaved(uniqueId: String, siteId: Int): Boolean =
        cachedPaymentMethodService.loadPaymentMethods(siteId, emptyList()).any { it.id == uniqueId }

    /**
     * first() stops the flow after one list: the current cache for NetworkOnlySource, and the
     * cache just after a load for LocalOnlySource.
     */
    override suspend fun findPaymentMethodsSuspend(findPaymentMethodsParam: FindPaymentMethodsParam, source: DataSource): List<PaymentMethod2> =
        findPaymentMethods(findPaymentMethodsParam, source).first()

    private fun cached(siteId: Int): Flow<List<PaymentMethod2>> =
        cachedPaymentMethodService.getPaymentMethods(siteId).map { rows -> rows.map { it.toPaymentMethod2() } }

    private suspend fun loadFromNetwork(siteId: Int, skipCaching: Boolean): List<PaymentMethod2> {
        val paymentMethods = remotePaymentService.getPaymentMethods(siteId).map { it.toPaymentMethodModel() }
        if (!skipCaching) {
            // Methods that toEntity maps to null are left out of the cache but still returned: of
            // three loaded methods with one unmappable, two are cached and all three are returned,
            // so a later cache read shows two.
            cachedPaymentMethodService.replaceAll(siteId, paymentMethods.mapNotNull { it.toEntity(siteId) })
        }
        return paymentMethods
    }
}
