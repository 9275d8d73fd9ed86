/*
 * Carries the reply's one class schedule, null until it is set.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class GetClassScheduleResponse : BaseLorreNorResponse() {
    var classSchedule: ClassSchedule? = null
}
