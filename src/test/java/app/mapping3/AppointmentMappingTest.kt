/*
 * Checks AppointmentInstance.toAppointment. A start time and a positive length give a Range in the
 * system time zone; otherwise only the day is kept. A missing id or an unreadable date throws
 * IllegalStateException.
 */
package app.mapping3

import app.api.model.AppointmentInstance
import domain.AppointmentTime
import domain.OptionalAccount
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** An appointment's time: a range in the location's zone, or only its day without start or length. */
class AppointmentMappingTest {

    /**
     * The defaults describe a complete 45-minute appointment, and each case overrides one field.
     */
    private fun instance(id: Long? = 4, date: String? = "2024-03-05", start: String? = "09:30", minutes: Int? = 45) =
        AppointmentInstance(id, null, date, start, minutes, null, null)

    @Test
    fun startAndDurationGiveARangeOtherwiseOnlyTheDate() {
        val start = ZonedDateTime.of(2024, 3, 5, 9, 30, 0, 0, ZoneId.systemDefault())
        val ranged = instance().toAppointment()

        // A 09:30 start plus 45 minutes gives a range ending at 10:15 on the same day.
        assertEquals(AppointmentTime.Range(start, start.plusMinutes(45)), ranged.time)
        assertEquals(OptionalAccount.None, ranged.account)
        // A length of zero is treated like a missing one and drops the range.
        assertEquals(AppointmentTime.DateOnly(LocalDate.of(2024, 3, 5)), instance(minutes = 0).toAppointment().time)
        assertEquals(AppointmentTime.DateOnly(LocalDate.of(2024, 3, 5)), instance(start = null).toAppointment().time)
    }

    @Test
    fun missingIdOrUnreadableDateThrows() {
        assertTrue(runCatching { instance(id = null).toAppointment() }.exceptionOrNull() is IllegalStateException)
        assertTrue(runCatching { instance(date = "5 March").toAppointment() }.exceptionOrNull() is IllegalStateException)
        // With no date, a start time cannot be placed either, so this also throws.
        assertTrue(runCatching { instance(date = null, start = null).toAppointment() }.exceptionOrNull() is IllegalStateException)
    }
}
