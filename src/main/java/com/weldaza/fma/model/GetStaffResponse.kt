/*
 * Carries the reply's staff members as a list, null until set.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class GetStaffResponse : BaseLorreNorResponse() {
    var staff: List<Staff>? = null
}
