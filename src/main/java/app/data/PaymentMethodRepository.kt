/*
 * Finds payment methods as a Flow or a suspending list, both needing a source, clears them, and
 * checks whether one is saved.
 */
package app.data

import app.query.params.FindPaymentMethodsParam
import kotlinx.coroutines.flow.Flow
import domain.PaymentMethod2

interface PaymentMethodRepository {

    fun findPaymentMethods(findPaymentMethodsParam: FindPaymentMethodsParam, source: DataSource): Flow<List<PaymentMethod2>>

    suspend fun clearPaymentMethods()

    /**
     * The check is keyed by a unique string id and a numeric site id.
     */
    suspend fun isPaymentMethodSaved(uniqueId: String, siteId: Int): Boolean

    suspend fun findPaymentMethodsSuspend(findPaymentMethodsParam: FindPaymentMethodsParam, source: DataSource): List<PaymentMethod2>
}
