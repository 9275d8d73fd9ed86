/*
 * Converts wallet payment methods to and from the cached PaymentMethod row. On the way back, the
 * row's type text picks the kind, so the strings written by toEntity must match those read by
 * toPaymentMethod2. Dates are kept as ISO date-time text and balances as plain decimal text.
 */
package app.mapping3

import app.entity.PaymentMethod
import domain.PaymentMethod2
import java.math.BigDecimal
import org.apache.commons.lang3.time.DateFormatUtils.ISO_DATETIME_FORMAT

/**
 * A wallet payment method as the row the cache keeps for [siteId], with its holder; a kind the row
 * cannot tell gives null.
 */
fun PaymentMethod2.toEntity(siteId: Int): PaymentMethod? = when (this) {
    is PaymentMethod2.CreditCardType2 -> PaymentMethod(id, 0L, "CreditCard", cardType, cardLastFour,
        expirationDate?.let { ISO_DATETIME_FORMAT.format(it) }, null, null, siteId, null, subscriberName)
    is PaymentMethod2.BankAccountType -> PaymentMethod(id, billingInfoItemId?.toLongOrNull() ?: 0L, "BankAccount", cardType,
        cardLastFour, expirationDate?.let { ISO_DATETIME_FORMAT.format(it) }, null, null, siteId, null, null)
    is PaymentMethod2.GiftCardType -> PaymentMethod(id, 0L, "GiftCard", null, null, null, externalId, balance.toPlainString(), siteId, null, null)
    is PaymentMethod2.AccountBalanceType -> PaymentMethod(id, 0L, "Account", null, null, null, null, balance.toPlainString(), siteId, null, subscriberName)
    // Nothing is cached for this kind, so it is absent after a reload.
    PaymentMethod2.OtherPaymentType -> null
}

/** A cached payment method row as the wallet's payment method. */
fun PaymentMethod.toPaymentMethod2(): PaymentMethod2 {
    // The pattern has no milliseconds, so these are lost on a round trip, and text in any other
    // form makes parse throw.
    val expires = expirationDate?.let { ISO_DATETIME_FORMAT.parse(it) }
    // A bank account whose billing id was null or non-numeric, such as "x1", was stored as 0 and
    // comes back null. A balance that cannot be read comes back as zero.
    return when (type) {
        "CreditCard" -> PaymentMethod2.CreditCardType2(id, creditCardType, creditCardLastFourDigits, expires, null, subscriberName)
        "BankAccount" -> PaymentMethod2.BankAccountType(id, billingInfoId.takeIf { it != 0L }?.toString(), creditCardType,
            creditCardLastFourDigits, expires, null)
        "GiftCard" -> PaymentMethod2.GiftCardType(id, balance?.toBigDecimalOrNull() ?: BigDecimal.ZERO, giftCardId.orEmpty(), null)
        "Account" -> PaymentMethod2.AccountBalanceType(id, balance?.toBigDecimalOrNull() ?: BigDecimal.ZERO, null, subscriberName)
        else -> PaymentMethod2.OtherPaymentType
    }
}
