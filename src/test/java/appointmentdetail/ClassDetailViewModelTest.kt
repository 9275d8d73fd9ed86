/*
 * Drives ClassDetailViewModel through a full book-and-cancel and a waitlist join-and-leave,
 * reloading the class after each step to read the server's state back. signIn observes every
 * LiveData the tests wait on and collects actions and errors into lists. load, awaitValue and
 * awaitAction are the three waits the tests chain, all through SignedInApp.idleUntil, and each
 * action must arrive with no error recorded.
 */
package appointmentdetail

import androidx.lifecycle.LiveData
import classaction.ClassAction
import classaction.ClassDetailError
import classdomain.BookingStatus
import classdomain.ClassEntity
import classdomain.ClassTiming
import classdomain.Staff
import com.weldaza.namastefitness.R
import java.time.LocalDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import standin.SignedInApp

/**
 * The class detail view model as di.classDetailModule builds it in the signed-in app, against the
 * stand-in's classes: 3006 (room left) is booked and cancelled, 3005 (full, with a waitlist) is
 * waitlisted and left, so each test leaves the stand-in as it found it.
 */
@RunWith(RobolectricTestRunner::class)
class ClassDetailViewModelTest {
    private lateinit var viewModel: ClassDetailViewModel
    /**
     * Every emitted action is appended here, so the latest one is what awaitAction checks.
     */
    private val actions = mutableListOf<ClassAction>()
    private val errors = mutableListOf<ClassDetailError>()

    @Before
    fun signIn() {
        SignedInApp.signedIn()
        // A fresh view model per test, taken from the app's Koin graph.
        viewModel = GlobalContext.get().get()
        viewModel.viewActions.observeForever { actions += it }
        viewModel.errors.observeForever { errors += it }
        // Empty observers keep these LiveData active so awaitValue can read their values.
        viewModel.primaryButtonTextRes.observeForever {}
        viewModel.secondaryButtonTextRes.observeForever {}
    }

    @After
    fun tearDown() = SignedInApp.close()

    /**
     * Loads a class of site 5001 and waits for both the callback and the loading flag turning
     * false. That way the view model's state has settled, not just the callback fired.
     */
    private fun load(classId: Long): ClassEntity {
        var loaded: ClassEntity? = null
        viewModel.loadClass(classId, 5001, false) { loaded = it }
        SignedInApp.idleUntil { loaded != null && viewModel.loading.value == false }
        return loaded!!
    }

    private fun <T> awaitValue(live: LiveData<T>, expected: T) = SignedInApp.idleUntil { live.value == expected }

    private inline fun <reified A : ClassAction> awaitAction(): A {
        // Also stops waiting on the first error, so a failed request surfaces in the assertion
        // below rather than as a timeout.
        SignedInApp.idleUntil { actions.lastOrNull() is A || errors.isNotEmpty() }
        assertEquals("errors", emptyList<ClassDetailError>(), errors)
        // Reached only when the last action is an A, since any error fails the assertion above.
        return actions.last() as A
    }

    @Test
    fun aClassLoadsIsBookedAndCancelled() {
        val loaded = load(3006)
        assertEquals("Lunchtime Pilates", loaded.name)
        val timing = loaded.timing as ClassTiming.Scheduled
        // Compared as local date-times, so only the wall-clock start and end count, not the zone
        // or offset they carry.
        assertEquals(LocalDateTime.of(2030, 1, 13, 12, 0), timing.startTime.toLocalDateTime())
        assertEquals(LocalDateTime.of(2030, 1, 13, 12, 45), timing.endTime.toLocalDateTime())
        assertEquals("Asha Teacher", (loaded.staff as Staff.Assigned).name)
        assertEquals(BookingStatus.Bookable, loaded.bookingStatus)
        awaitValue(viewModel.primaryButtonTextRes, R.string.action_book)

        // With the class bookable, the primary action books it and must end in BookingConfirmed,
        // whose entity carries the new visit id.
        viewModel.primaryAction()
        val confirmed = awaitAction<ClassAction.Booking.BookingConfirmed>()
        val visitId = (confirmed.classEntity.bookingStatus as BookingStatus.Booked).visitId
        // The stand-in holds the visit: the class reads as booked by it.
        assertEquals(BookingStatus.Booked(visitId), load(3006).bookingStatus)
        awaitValue(viewModel.secondaryButtonTextRes, R.string.cancel_booking)

        // Cancelling takes two steps: the secondary action first answers with EarlyCancel, then
        // cancelClass(false) carries it out.
        viewModel.secondaryAction()
        awaitAction<ClassAction.Booking.EarlyCancel>()
        viewModel.cancelClass(false)
        awaitAction<ClassAction.Booking.ClassCancelled>()
        // After reloading, the class is bookable again, so the server's data is back as the next
        // test expects it.
        assertEquals(BookingStatus.Bookable, load(3006).bookingStatus)
    }

    @Test
    fun aFullClassIsBookedOntoItsWaitlist() {
        assertEquals(BookingStatus.Waitlistable, load(3005).bookingStatus)
        awaitValue(viewModel.primaryButtonTextRes, R.string.class_waitlist_button)

        viewModel.primaryAction()
        awaitAction<ClassAction.Booking.WaitlistConfirmed>()
        val waitlisted = load(3005).bookingStatus as BookingStatus.Waitlisted
        assertEquals(1, waitlisted.position)
        awaitValue(viewModel.secondaryButtonTextRes, R.string.leave_waitlist)

        // Leaving the waitlist also goes through a prompt first, LeaveWaitlistPrompt, before
        // leaveWaitlist does it.
        viewModel.secondaryAction()
        awaitAction<ClassAction.Booking.LeaveWaitlistPrompt>()
        viewModel.leaveWaitlist()
        awaitAction<ClassAction.Booking.WaitlistLeft>()
        assertEquals(BookingStatus.Waitlistable, load(3005).bookingStatus)
    }

    @Test
    fun anUnknownClassFailsToLoad() {
        // No callback here, since the id is unknown; the test waits on classLoadFailed instead.
        viewModel.loadClass(999999, 5001, false)
        SignedInApp.idleUntil { viewModel.classLoadFailed.value == true }
        assertTrue(viewModel.loading.value == false)
        assertEquals(false, viewModel.classLoaded.value)
    }
}
