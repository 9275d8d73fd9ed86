/*
 * Holds a staff member's names, bio and image; male is nullable, so null means unset.
 */
package com.weldaza.fma.model

import java.io.Serializable

/** A staff member (teacher or service provider). */
class Staff : Serializable {
    var id: Long = 0
    var name: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var bio: String? = null
    var imageUrl: String? = null
    var male: Boolean? = null
}
