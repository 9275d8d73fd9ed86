/*
 * Checks Pass.toProgram. The program type text picks the variant, so a lowercase appointment still
 * matches while an unknown name falls back to CLASS. The expiry text is parsed to the minute, and
 * a null expiry stays null.
 */
package app.mapping2

import app.api.model.Pass
import com.mindbodyonline.domain.ProgramType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** A pass from the server: its kind, dates and missing fields. */
class ProgramMappersTest {

    private fun pass(programType: String?, expires: String?) = Pass(
        5L, null, null, 10, null, expires, null, null, null, 3, programType, "Downtown", 5001L, 9L, null,
    )

    @Test
    fun kindByNameDatesParsedAndMissingFieldsDefaulted() {
        val appointment = pass("appointment", "2030-01-31T23:59:00").toProgram(isActive = true)
        assertEquals(ProgramType.APPOINTMENT, appointment.variant)
        // The expected Date is parsed in the default time zone, so the ISO text is read as local
        // time.
        assertEquals(java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-01-31 23:59"), appointment.expiresAt)
        // Fields the pass leaves null default to 0 and false.
        assertEquals(0, appointment.visitsLeft)
        assertEquals(false, appointment.isUnlimited)

        val unknown = pass("Workshop", null).toProgram(isActive = false)
        assertEquals(ProgramType.CLASS, unknown.variant)
        assertNull(unknown.expiresAt)
    }
}
