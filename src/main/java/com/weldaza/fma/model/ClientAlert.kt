/*
 * Pairs an alert message with its type, which reads OTHER until set.
 */
package com.weldaza.fma.model

import java.io.Serializable

/** An alert that the studio holds on the client's account. */
class ClientAlert : Serializable {
    enum class ClientAlertType { MISSING_BILLING_INFO, OTHER }

    var type: ClientAlertType = ClientAlertType.OTHER
    var message: String? = null
}
