/*
 * Holds a location's display, currency and appointment-booking flags; the booleans read false and
 * the rest read null until set.
 */
package com.weldaza.fma.model

import java.io.Serializable

/** The studio settings row that FunctionDataXml returns for a location. */
class LocationMBOSettings : Serializable {
    var subsInRed: Boolean = false
    var studioLocale: String? = null
    var studioCountryCode: String? = null
    var locationCountryCode: String? = null
    var useRegionCurrency: Int? = null
    var apptStartByBookTime: Boolean = false
    var apptDirectConfirm: Boolean = false
}
