/*
 * Carries the reply's session types as a list, null until set.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class GetSessionTypesResponse : BaseLorreNorResponse() {
    var sessionTypes: List<SessionType>? = null
}
