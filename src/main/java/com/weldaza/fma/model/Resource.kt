/*
 * Holds a resource's id and name, both null until set.
 */
package com.weldaza.fma.model

import java.io.Serializable

/** A room or other resource that a class uses. */
class Resource : Serializable {
    var id: Int? = null
    var name: String? = null
}
