/*
 * Holds one client's profile, contact details, emergency contact, home location, stored card and
 * account state as mutable properties with a no-argument constructor, and is serializable so it
 * can be passed whole between components.
 */
package com.weldaza.fma.model

import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.SubscriberClientId
import java.io.Serializable
import java.util.Date

/** A studio client (member) as the SOAP API reads and writes it. */
class Client() : Serializable {
    /** A client known by its check-in id ([id]) and unique id at the site. */
    constructor(id: SubscriberClientCheckInId?, uniqueId: SubscriberClientId?) : this() {
        // Calls the empty constructor first, so every property other than the two ids keeps its
        // default.
        this.id = id
        this.uniqueId = uniqueId
    }


    var id: SubscriberClientCheckInId? = null
    var uniqueId: SubscriberClientId? = null
    var username: String? = null
    var password: String? = null
    var firstName: String? = null
    var middleName: String? = null
    var lastName: String? = null
    var email: String? = null
    var emailOptIn: String? = null
    var gender: String? = null
    var birthDate: Date? = null
    var addressLine1: String? = null
    var addressLine2: String? = null
    var city: String? = null
    var state: String? = null
    var postalCode: String? = null
    var country: String? = null
    var homePhone: String? = null
    var workPhone: String? = null
    var mobilePhone: String? = null
    var photoURL: String? = null
    var referredBy: String? = null
    var emergencyContactInfoName: String? = null
    var emergencyContactInfoRelationship: String? = null
    var emergencyContactInfoEmail: String? = null
    var emergencyContactInfoPhone: String? = null
    var homeLocation: Location? = null
    var clientCreditCard: ClientCreditCard? = null
    /**
     * The flags and the balance are non-null, so an unset client reads false and 0.0 rather than
     * null.
     */
    var liabilityRelease: Boolean = false
    var accountBalance: Double = 0.0
    var messages: List<String>? = null
    var inactive: Boolean = false
    var isProspect: Boolean = false
    var action: String? = null
}
