package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class GetClientsResponse : BaseLorreNorResponse() {
    var client: Client? = null
}
