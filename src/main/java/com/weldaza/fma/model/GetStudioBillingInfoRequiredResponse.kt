/*
 * Carries the reply's client alerts; starts as an empty list, never null.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class GetStudioBillingInfoRequiredResponse : BaseLorreNorResponse() {
    var clientAlerts: List<ClientAlert> = emptyList()
}
