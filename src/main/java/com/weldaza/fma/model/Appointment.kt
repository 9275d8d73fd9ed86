/*
 * Serializable, all fields mutable; id starts at 0 and every other field at null until set.
 */
package com.weldaza.fma.model

import java.io.Serializable
import java.util.Date

/** A booked appointment. */
class Appointment : Serializable {
    var id: Long = 0
    var status: String? = null
    var startDateTime: Date? = null
    var endDateTime: Date? = null
    var sessionType: SessionType? = null
    var staff: Staff? = null
    var location: Location? = null
}
