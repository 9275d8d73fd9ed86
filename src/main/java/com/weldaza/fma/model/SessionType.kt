/*
 * Holds a session type and its program; programId appears to Java as getProgramID and
 * setProgramID.
 */
package com.weldaza.fma.model

import java.io.Serializable

/** A kind of session (class or appointment type) with its default length in minutes. */
class SessionType : Serializable {
    var id: Int = 0
    var name: String? = null
    var description: String? = null
    var defaultTimeLength: Int = 0
    @set:JvmName("setProgramID") @get:JvmName("getProgramID")
    var programId: Int = 0
    var programName: String? = null
}
