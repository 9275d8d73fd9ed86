package com.weldaza.fma.model
// LOCAL SCRATCH (area 02 writes the real one) - not committed
class ClientCreditCard : java.io.Serializable {
    var cardHolder: String? = null; var lastFour: String? = null; var expMonth: String? = null; var expYear: String? = null
    var address: String? = null; var cardType: String? = null; var postalCode: String? = null
}
