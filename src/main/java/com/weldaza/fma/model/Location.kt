/*
 * Holds one location's identity, address, contact details, coordinates, size and class flag as
 * mutable, serializable properties.
 */
package com.weldaza.fma.model

import java.io.Serializable

/** A studio location as the SOAP API describes it. */
class Location : Serializable {
    var id: Int? = null
    var siteId: Int? = null
    var name: String? = null
    var description: String? = null
    var businessDescription: String? = null
    var address: String? = null
    var address2: String? = null
    var city: String? = null
    var stateProvCode: String? = null
    var postalCode: String? = null
    var phone: String? = null
    /**
     * Coordinates are non-null doubles, so an unset location reads 0.0, 0.0.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var treatmentRooms: Int? = null
    var facilitySquareFeet: Int? = null
    var hasClasses: Boolean = false
}
