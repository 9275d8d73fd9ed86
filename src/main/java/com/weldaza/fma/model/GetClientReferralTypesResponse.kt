/*
 * Carries the reply's referral type names; starts empty, never null.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class GetClientReferralTypesResponse : BaseLorreNorResponse() {
    var clientReferralTypes: List<String> = emptyList()
}
