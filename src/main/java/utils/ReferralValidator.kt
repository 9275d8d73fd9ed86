package utils

import java.text.DateFormat

/** Formats of the times shown in notifications. */
object ReferralValidator {
    /** The start time of a visit, in the device's short time format. */
    @JvmStatic
    fun getDateFormat(): DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
}
