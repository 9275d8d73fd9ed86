/*
 * Carries the visits the reply returns after an update; starts empty, never null.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class UpdateClientVisitsResponse : BaseLorreNorResponse() {
    var visits: List<Visit> = emptyList()
}
