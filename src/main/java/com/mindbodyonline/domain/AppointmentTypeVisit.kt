/*
 * Mutable bean with defaults, so it can be built empty and then filled. ID stays 0 and both cancel
 * flags stay false until they are set, and Staff starts as an empty object rather than null.
 */
package com.mindbodyonline.domain

import com.weldaza.fma.model.Location
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.model.Staff
import java.util.Date

/**
 * A booked appointment as the SOAP appointment service sends it (GetAppointment), under the
 * service's element names.
 */
class AppointmentTypeVisit {
    var ID: Long = 0
    var StartDateTime: Date? = null
    var EndDateTime: Date? = null
    var Notes: String? = null
    var Status: String? = null

    /** The server's answer whether it can be cancelled now, and whether that is a late cancel. */
    var IsCancellable: Boolean = false
    var IsLateCancel: Boolean = false
    /**
     * Starts as an empty Staff, so readers need no null check.
     */
    var Staff: Staff = Staff()
    var SessionType: SessionType? = null
    var Location: Location? = null
}
