package app.domain

/**
 * The payment method fields a payment method list can be sorted by; no code names one yet, its
 * fields come with their users.
 */
enum class PaymentMethodSortField
