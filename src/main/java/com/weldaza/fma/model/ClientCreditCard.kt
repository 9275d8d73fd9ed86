package com.weldaza.fma.model

import java.io.Serializable

/**
 * A client's stored credit card as the SOAP API reads and writes it (ClientCreditCard). Every field
 * is text, expiry month and year included; lastFour may hold a full card number until it is sent.
 */
class ClientCreditCard : Serializable {
    var cardType: String? = null
    var lastFour: String? = null
    var cardHolder: String? = null
    var expMonth: String? = null
    var expYear: String? = null
    var address: String? = null
    var city: String? = null
    var state: String? = null
    var postalCode: String? = null
}
