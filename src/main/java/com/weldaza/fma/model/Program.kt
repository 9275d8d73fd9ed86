/*
 * Holds a program's id, name and schedule type, each null until set.
 */
package com.weldaza.fma.model

import java.io.Serializable

/** A service category (program) that classes and session types belong to. */
class Program : Serializable {
    var id: Int? = null
    var name: String? = null
    var scheduleType: String? = null
}
