/*
 * Adds the affected clients to the status fields shared by every reply.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class AddOrUpdateClientResponse : BaseLorreNorResponse() {
    var clients: List<Client>? = null
}
