/*
 * Builds AppointmentTypeVisit objects with a status and the two cancel flags, and checks the
 * status that toCancelStatus derives from them.
 */
package mapper

import com.mindbodyonline.domain.AppointmentTypeVisit
import com.mindbodyonline.domain.VisitCancelStatus
import org.junit.Assert.assertEquals
import org.junit.Test

/** An appointment's cancel status: a cancelled one stays cancelled; else the server's cancel answer. */
class AppointmentCancelStatusTest {
    private fun visit(status: String?, cancellable: Boolean, late: Boolean) = AppointmentTypeVisit().apply {
        Status = status
        IsCancellable = cancellable
        IsLateCancel = late
    }

    @Test
    fun theCancelWindowDecidesTheStatus() {
        // Status Cancelled gives CANCELLED even though IsCancellable is true.
        assertEquals(VisitCancelStatus.CANCELLED, visit("Cancelled", true, false).toCancelStatus())
        // A visit that is not cancellable gives NON_CANCELLABLE even with IsLateCancel true.
        assertEquals(VisitCancelStatus.NON_CANCELLABLE, visit("Booked", false, true).toCancelStatus())
        assertEquals(VisitCancelStatus.CANCELLABLE_LATE, visit("Booked", true, true).toCancelStatus())
        // A null status falls through to the flags, like a booked visit.
        assertEquals(VisitCancelStatus.CANCELLABLE, visit(null, true, false).toCancelStatus())
    }
}
