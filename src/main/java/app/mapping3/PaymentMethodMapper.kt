/*
 * Picks one PaymentMethod subtype for a stored PaymentMethodEntity based on its type string, and
 * parses card expirations as year-month text.
 */
package app.mapping3

import database.PaymentMethodEntity
import domain.PaymentMethod
import org.apache.commons.lang3.time.FastDateFormat

/**
 * Branches are tried in order, so the guarded CreditCard case must stay above the plain one. A
 * CreditCard with a non-blank description becomes CreditCardType using that description as
 * nickname, and one with a blank description becomes BankAccountType. Any type other than
 * CreditCard, GiftCard or Account throws IllegalStateException.
 */
fun PaymentMethodEntity.toPaymentMethod(): PaymentMethod =
    when (type) {
        "CreditCard" if description.isNotBlank() -> PaymentMethod.CreditCardType(
            sourceId = name,
            number = number,
            type = brand,
            expiration = parseExpiration(expiration),
            reference = position,
            nickname = description
        )

        "CreditCard" -> PaymentMethod.BankAccountType(
            sourceId = name,
            customerId = accountId,
            number = number,
            type = brand,
            expiration = parseExpiration(expiration),
            reference = position
        )

        "GiftCard" -> PaymentMethod.GiftCardType(
            sourceId = name,
            amount = amount.toBigDecimal(),
            number = reference,
            reference = position
        )

        "Account" -> PaymentMethod.AccountBalanceType(
            sourceId = name,
            balance = amount.toBigDecimal(),
            reference = position,
            nickname = description
        )

        else -> throw IllegalStateException()
    }

/**
 * FastDateFormat.parse throws ParseException when the text does not match yyyy-MM, so a malformed
 * expiration aborts the whole mapping.
 */
private fun parseExpiration(expiration: String) =
    FastDateFormat.getInstance("yyyy-MM").parse(expiration) ?: throw IllegalStateException()
