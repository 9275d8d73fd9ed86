/*
 * Carries the client whose balances the reply holds, null until set.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class GetClientAccountBalancesResponse : BaseLorreNorResponse() {
    var client: Client? = null
}
