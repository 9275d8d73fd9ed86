/*
 * Gathers what a home module shows for one class session, holding the program only as an id
 * through the nested Program type.
 */
package app.model

import model.ContactSource
import model.ReservationPolicy
import model.ScheduleDate
import reservation.ReservationInfo

/**
 * A class session on a home module: its class and session, program, teacher, time, the user's
 * spot reservation (null for none) and its capacity.
 */
data class ScheduledClass(
    val classId: Long,
    val sessionId: ReservationPolicy,
    val name: String,
    val program: Program,
    val teacher: ContactSource,
    val schedule: ScheduleDate,
    val reservation: ReservationInfo?,
    val capacity: Int,
) {
    /**
     * Carries only the program's id.
     */
    data class Program(val id: Long)
}
