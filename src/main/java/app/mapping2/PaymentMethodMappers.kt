/*
 * Converts payment methods into PaymentMethod2 variants chosen by the type string, each taking its
 * id from toCompositeId, with credit cards split by whether the subscriber is their source.
 */
package app.mapping2

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import java.math.BigDecimal
import domain.PaymentMethod2

/**
 * Credit cards join last four, card type and expiry epoch millis with underscores, so a null
 * expiry is written as the text null; gift cards join subscriber and external ids; other types use
 * the token.
 */
internal fun PaymentMethod.toCompositeId(): String {
    return when (type) {
        "CreditCard" -> "${cardLastFour}_${cardType}_${expirationDate?.toInstant()?.toEpochMilli()}"
        "GiftCard" -> "${subscriberId}_${externalId}"
        "Account" -> "account"
        else -> token
    }
}

internal fun PaymentMethod.isSubscriberCreditCard(): Boolean =
    type == "CreditCard" && getValueFromSecurePaymentTemplate("SourceType") == "Subscriber"

internal fun PaymentMethod.toPaymentMethodModel(): PaymentMethod2 =
    when (type) {
        "CreditCard" -> {
            // True only when the secure payment template reports SourceType as Subscriber.
            if (isSubscriberCreditCard()) {
                PaymentMethod2.CreditCardType2(
                    id = toCompositeId(),
                    cardType = getCardType(true),
                    cardLastFour = cardLastFour,
                    expirationDate = expirationDate,
                    subscriberId = subscriberId,
                    subscriberName = subscriberName
                )
            } else {
                // Credit cards from any other source become BankAccountType, which also takes the
                // billing info item id.
                PaymentMethod2.BankAccountType(
                    id = toCompositeId(),
                    getBillingInfoItemId(),
                    cardType = getCardType(true),
                    cardLastFour = cardLastFour,
                    expirationDate = expirationDate,
                    subscriberId = subscriberId,
                )
            }
        }

        "GiftCard" -> {
            // A missing balance counts as zero here and for account balances.
            PaymentMethod2.GiftCardType(
                id = toCompositeId(),
                balance = balance ?: BigDecimal.ZERO,
                externalId = externalId.orEmpty(),
                subscriberId = subscriberId,
            )
        }

        "Account" -> {
            PaymentMethod2.AccountBalanceType(
                id = toCompositeId(),
                balance = balance ?: BigDecimal.ZERO,
                subscriberId = subscriberId,
                subscriberName = subscriberName
            )
        }

        else -> PaymentMethod2.OtherPaymentType
    }
