/*
 * Resolves AppointmentDetailViewModel from Koin with a SavedStateHandle holding the visit id and
 * site id, then waits on its LiveData. The result must be a Result.Success wrapping the FromVisit
 * source. The checks cover the visit's name, staff, location, cancel status and notes, and the
 * primary action's label and colour resources.
 */
package appointmentdetail

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import app.core.common.Result
import com.mindbodyonline.domain.VisitCancelStatus
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import state.AppointmentResourceProvider
import state.AppointmentSource
import standin.SignedInApp

/**
 * The appointment detail view model as di.appointmentDetailModule builds it in the started app, for a
 * booked appointment (a visit) of the server stand-in: read over SOAP GetAppointment.
 */
@RunWith(RobolectricTestRunner::class)
class AppointmentDetailViewModelTest {

    @Before
    fun selectAccount() {
        // Signed in, through the start-up, with the stand-in's first gym chosen.
        SignedInApp.signedIn()
    }

    @After
    fun tearDown() = SignedInApp.close()

    /** Observes the LiveData and runs the main looper (where Volley answers) until it has a value. */
    private fun <T> LiveData<T>.await(): T {
        // An observer keeps the LiveData active, so LiveData that only starts its work while
        // observed can produce a value. This one is never removed.
        observeForever {}
        // Up to 500 rounds of 10 ms, about five seconds, before failing with an AssertionError.
        repeat(500) {
            value?.let { return it }
            // Idling the main looper delivers posted callbacks, and the sleep gives background
            // work time before the next check.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("no value")
    }

    @Test
    fun aBookedAppointmentLoads() {
        // The keys must match the names the view model reads from its saved state. 9102 and 5001
        // pick the booked visit and its site in the server's data.
        val handle = SavedStateHandle(mapOf("appointmentVisitId" to 9102L, "siteId" to 5001L))
        val viewModel = GlobalContext.get().get<AppointmentDetailViewModel> { parametersOf(handle) }

        val source = (viewModel.appointmentResult.await() as Result.Success).value as AppointmentSource.FromVisit
        assertEquals("Private Session", source.visit.name)
        assertEquals("Asha", source.item.staff?.firstName)
        assertEquals("Namaste Downtown", source.item.location?.name)
        assertEquals(VisitCancelStatus.CANCELLABLE, source.cancelStatus)
        assertEquals("Left knee", viewModel.currentNotes)
        assertEquals(
            AppointmentResourceProvider(R.string.appointment_cancel, R.color.cancelAction),
            viewModel.primaryActionLabel.await()
        )
    }
}
