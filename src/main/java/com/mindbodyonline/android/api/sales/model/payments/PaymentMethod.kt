/*
 * Gson model of a client's stored payment method, with each field mapped from the server's
 * capitalized JSON name. Two fields are private and read only through accessors. The expiry
 * properties derive the month and year from the single expiration date on every read. They use a
 * UTC calendar, so the parts do not shift with the device's time zone.
 */
package com.mindbodyonline.android.api.sales.model.payments

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * A stored payment method of a client at the sales service: its type ("CreditCard", "GiftCard",
 * "Account" or another), the card or gift card details, the balance, and the secure payment
 * template's values (such as "SourceType") by name.
 */
class PaymentMethod(
    @SerializedName("Type") val type: String?,
    @SerializedName("Token") val token: String,
    @SerializedName("CardType") val cardType: String?,
    @SerializedName("CardLastFour") val cardLastFour: String?,
    @SerializedName("ExpirationDate") val expirationDate: Date?,
    @SerializedName("SubscriberId") val subscriberId: String?,
    @SerializedName("SubscriberName") val subscriberName: String?,
    @SerializedName("ExternalId") val externalId: String?,
    @SerializedName("Balance") val balance: BigDecimal?,
    @SerializedName("BillingInfoItemId") private val billingInfoItemId: String?,
    @SerializedName("SecurePaymentTemplate") private val securePaymentTemplate: Map<String, String>?,
) {
    /** Null when there is no template or it has no value of this name. */
    fun getValueFromSecurePaymentTemplate(name: String): String? = securePaymentTemplate?.get(name)

    /** With [orEmpty] a missing card type is given as an empty text instead of null. */
    fun getCardType(orEmpty: Boolean): String? = if (orEmpty) cardType.orEmpty() else cardType

    fun getBillingInfoItemId(): String? = billingInfoItemId

    /** The card's expiry month ("7") and year ("2030"), read from [expirationDate] in UTC. */
    val expirationMonth: String? get() = expiry(Calendar.MONTH)?.let { (it + 1).toString() }
    val expirationYear: String? get() = expiry(Calendar.YEAR)?.toString()

    /**
     * Reads one Calendar field of the expiry in UTC, or null when there is no date. Calendar
     * months start at 0, hence the +1 in expirationMonth: a July date gives 6, which is shown as
     * "7".
     */
    private fun expiry(field: Int): Int? = expirationDate?.let {
        // A new calendar is built on each call, so reads share no calendar state.
        Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { time = it }.get(field)
    }
}
