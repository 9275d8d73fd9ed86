/*
 * Carries the reply's single appointment visit, null until it is set.
 */
package com.weldaza.fma.model

import com.mindbodyonline.domain.AppointmentTypeVisit

/** Reply of the SOAP call that the name gives. */
class GetAppointmentResponse : BaseLorreNorResponse() {
    var appointment: AppointmentTypeVisit? = null
}
