package database

/**
 * A stored payment method as the payment mapper reads it: its name (the source id), type
 * ("CreditCard", "GiftCard", "Account"), card brand, number, expiration ("yyyy-MM"), the account
 * it is billed to, its gift card reference, amount, position and description.
 */
data class PaymentMethodEntity(
    val name: String,
    val type: String,
    val brand: String,
    val number: String,
    val expiration: String,
    val accountId: Long,
    val reference: String,
    val amount: String,
    val position: Int,
    val description: String,
)
