/*
 * Adds the booked classes to the status fields shared by every reply.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class AddClientsToClassesResponse : BaseLorreNorResponse() {
    var classes: List<ClassData>? = null
}
