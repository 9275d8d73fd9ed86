/*
 * Declares class data access and calendar handling: class details and payment status come as Flows
 * or a one-shot suspend call, while the calendar side lists user calendars, adds or removes class
 * entries and schedules reminders.
 */
package app.data

import kotlinx.coroutines.flow.Flow
import app.model.CalendarEntry
import app.model.ClassDetails
import app.model.ClassPaymentStatus2

interface ClassRepository {

    suspend fun getUserCalendars(): List<CalendarEntry>

    fun fetchClassDetails(
        classId: Long,
        subscriberId: Long,
        source: DataSource? = null,
    ): Flow<ClassDetails>

    fun fetchClassPaymentStatus(
        classId: Long,
        subscriberId: Long,
        source: DataSource? = null,
    ): Flow<ClassPaymentStatus2>

    /**
     * Unlike addClassesToCalendar, this needs no calendar id, takes an optional first name, and
     * returns an Int.
     */
    suspend fun removeClassesFromCalendar(
        classes: List<ClassDetails>,
        userFirstName: String? = null,
    ): Int

    suspend fun addClassesToCalendar(
        calendarId: Long,
        classes: List<ClassDetails>,
        userFirstName: String,
    ): List<Long>

    /**
     * addClassesToCalendar returns List<Long>, the same type this call takes as calendarEventIds,
     * so the two can be chained.
     */
    suspend fun scheduleClassReminders(
        reminderTimeInMinutes: Int,
        calendarEventIds: List<Long>,
    ): List<Long>

    suspend fun getClassDetails(
        classId: Long,
        subscriberId: Long,
        source: DataSource? = null,
    ): ClassDetails
}
