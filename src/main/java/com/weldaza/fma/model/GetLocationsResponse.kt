/*
 * Carries the reply's locations as a list, null until set.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class GetLocationsResponse : BaseLorreNorResponse() {
    var locations: List<Location>? = null
}
