/*
 * Holds a waitlist entry's position and its id, which Java reads as getID.
 */
package com.weldaza.fma.model

import java.io.Serializable

/** The client's place on a class waitlist. */
class WaitlistEntry : Serializable {
    @get:JvmName("getID")
    var id: Long = 0
    var position: Int = 0
}
