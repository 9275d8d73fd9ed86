package com.mindbodyonline.android.api.sales.model.pos

import com.google.gson.annotations.SerializedName

/**
 * A card to add to the client's stored payment methods at the sales service: its number, expiry
 * and the billing holder and address.
 */
data class ConnectCreditCardPaymentAddRequest(
    @SerializedName("CardNumber") val cardNumber: String?,
    @SerializedName("ExpirationMonth") val expirationMonth: Int,
    @SerializedName("ExpirationYear") val expirationYear: Int,
    @SerializedName("BillingInfo") val billingInfo: BillingInfo?,
) {
    /** The card holder's [name] and billing [address]. */
    data class BillingInfo(
        @SerializedName("Name") val name: String?,
        @SerializedName("Address") val address: Address?,
    )

    /** A billing address; [street] holds its lines. */
    data class Address(
        @SerializedName("Street") val street: List<String>?,
        @SerializedName("City") val city: String?,
        @SerializedName("StateCode") val stateCode: String?,
        @SerializedName("CountryCode") val countryCode: String?,
        @SerializedName("PostalCode") val postalCode: String?,
    )
}
