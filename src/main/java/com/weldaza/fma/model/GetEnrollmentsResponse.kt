/*
 * Carries the reply's enrollments, each a ClassSchedule, null until set.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class GetEnrollmentsResponse : BaseLorreNorResponse() {
    var enrollments: List<ClassSchedule>? = null
}
