/*
 * Callers match over the five cases. Every case but OtherPaymentType carries an id and a nullable
 * subscriber id. The card details stay nullable because any of them may be absent.
 */
package domain

import java.math.BigDecimal
import java.util.Date

/**
 * A client's payment method as the wallet shows it: a card the subscriber keeps, another card
 * (kept as a bank account type with its billing info item), a gift card, the account balance, or
 * any other kind. [id] stays the same for the same card (see app.mapping2.toCompositeId).
 */
sealed class PaymentMethod2 {
    /**
     * Only this case and the account balance case carry the subscriber's name.
     */
    data class CreditCardType2(
        val id: String,
        val cardType: String?,
        val cardLastFour: String?,
        val expirationDate: Date?,
        val subscriberId: String?,
        val subscriberName: String?,
    ) : PaymentMethod2()

    data class BankAccountType(
        val id: String,
        val billingInfoItemId: String?,
        val cardType: String?,
        val cardLastFour: String?,
        val expirationDate: Date?,
        val subscriberId: String?,
    ) : PaymentMethod2()

    /**
     * Here externalId is non-null, unlike the nullable card fields of the card cases.
     */
    data class GiftCardType(
        val id: String,
        val balance: BigDecimal,
        val externalId: String,
        val subscriberId: String?,
    ) : PaymentMethod2()

    data class AccountBalanceType(
        val id: String,
        val balance: BigDecimal,
        val subscriberId: String?,
        val subscriberName: String?,
    ) : PaymentMethod2()

    /**
     * Carries no id or details, so every method of this kind compares equal to every other.
     */
    object OtherPaymentType : PaymentMethod2()
}
