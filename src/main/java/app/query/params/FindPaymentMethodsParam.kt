/*
 * Carries a site id and (field, flag) sort terms for payment methods.
 */
package app.query.params

import app.domain.PaymentMethodSortField

data class FindPaymentMethodsParam(
    val siteId: Int,
    val sortOrder: List<Pair<PaymentMethodSortField, Boolean>>,
)
