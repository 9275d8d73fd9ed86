/*
 * Carries the reply's location settings object, null until it is set.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class GetLocationMBOSettingsResponse : BaseLorreNorResponse() {
    var locationMBOSettings: LocationMBOSettings? = null
}
