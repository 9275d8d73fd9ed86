/*
 * Carries the reply's active session times; the list stays null until set.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class GetActiveSessionTimesResponse : BaseLorreNorResponse() {
    var times: List<Time>? = null
}
