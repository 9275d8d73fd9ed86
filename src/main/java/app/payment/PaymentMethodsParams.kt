package app.payment

/** Which payment methods to list: those at [siteId], reloaded from the server when [forceRefresh]. */
data class PaymentMethodsParams(val siteId: Int, val forceRefresh: Boolean)
