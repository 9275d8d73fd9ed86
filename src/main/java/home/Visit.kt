package home

import app.navigation.home.BookingKind

/**
 * A class or appointment as a home list item: its ids (program or staff, and class or location),
 * contact, name, display texts, the pass it uses, its reservation and capacity.
 */
data class Visit(
    val code: Long,
    val kind: BookingKind,
    val primaryId: Long,
    val secondaryId: Long,
    val contactName: String?,
    val programName: String,
    val scheduleDisplay: String,
    val planCode: Int?,
    val planUsage: Int?,
    val identifier: String?,
    val status: ReservationRef,
    val capacity: Int,
    val dateTime: String,
)
