/*
 * Keeps one stored card, with constructor arguments feeding properties of other names.
 */
package com.weldaza.fma.model

import java.io.Serializable

/**
 * A client's stored credit card. The SOAP parser and the add-card screen fill it through its
 * properties; the cache mapping builds it by the constructor's named arguments.
 */
class ClientCreditCard(
    var creditCardId: Long? = null,
    accountNumber: String? = null,
    expirationMonth: String? = null,
    expirationYear: String? = null,
    cardholderName: String? = null,
    typeCode: String? = null,
    var displayLabel: Boolean = false,
    var paymentGatewayToken: String? = null,
    billingInfoId: String? = null,
) : Serializable {
    var cardHolder: String? = cardholderName
    /**
     * The accountNumber argument lands in lastFour, and typeCode, below, in cardType.
     */
    var lastFour: String? = accountNumber
    var expMonth: String? = expirationMonth
    var expYear: String? = expirationYear
    var cardType: String? = typeCode
    /**
     * The billingInfoId argument lands in postalCode; address, city and state have no argument and
     * start null.
     */
    var postalCode: String? = billingInfoId
    var address: String? = null
    var city: String? = null
    var state: String? = null
}
