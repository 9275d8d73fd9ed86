/*
 * Callers match over the four cases. Each case carries a source id and a reference. Cards and bank
 * accounts also carry an expiration date, and the gift card and balance cases carry a BigDecimal
 * amount or balance.
 */
package domain

import java.math.BigDecimal
import java.util.Date

/** A way the user can pay: a credit card, a bank account, a gift card or the account balance. */
sealed class PaymentMethod {
    /**
     * A nickname appears only here and on the account balance case.
     */
    data class CreditCardType(
        val sourceId: String,
        val number: String,
        val type: String,
        val expiration: Date,
        val reference: Int,
        val nickname: String,
    ) : PaymentMethod()

    data class BankAccountType(
        val sourceId: String,
        val customerId: Long,
        val number: String,
        val type: String,
        val expiration: Date,
        val reference: Int,
    ) : PaymentMethod()

    data class GiftCardType(
        val sourceId: String,
        val amount: BigDecimal,
        val number: String,
        val reference: Int,
    ) : PaymentMethod()

    data class AccountBalanceType(
        val sourceId: String,
        val balance: BigDecimal,
        val reference: Int,
        val nickname: String,
    ) : PaymentMethod()
}
