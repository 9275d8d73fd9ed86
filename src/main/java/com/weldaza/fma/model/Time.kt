/*
 * Wraps one session start date-time, null until it is set.
 */
package com.weldaza.fma.model

import java.io.Serializable
import java.util.Date

/** One active session start time. */
class Time : Serializable {
    var dateTime: Date? = null
}
