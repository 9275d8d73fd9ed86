/*
 * Carries the names of required client fields, null until set.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class GetRequiredClientFieldsResponse : BaseLorreNorResponse() {
    var requiredClientFields: List<String>? = null
}
