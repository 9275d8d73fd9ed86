/*
 * Builds schedule visits with one site and state holder, timed as offsets from a single clock
 * reading. It checks two derived facts: whether isUpcoming holds at that reading, and which
 * primary action the card or schedule-item mapping gives. Each test maps a list of inputs to
 * outputs and compares the whole list at once, so one mismatch shows every case.
 */
package app.profile.form

import actions.ActionButtonState
import android.app.Application
import app.core.StateHolder
import app.core.StateNode
import app.profile.model.RatingState
import com.mindbodyonline.domain.Rating
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The schedule rows' rules: which visits are upcoming, and which action each row offers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduleRowsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val hour = 3_600_000L
    /**
     * Read once per test instance, so the offsets in visit and the argument to isUpcoming share
     * one instant.
     */
    private val now = System.currentTimeMillis()

    /**
     * The defaults give a visit that started two hours ago and ended one hour ago: with now = T,
     * start = T - 7,200,000 and end = T - 3,600,000.
     */
    private fun visit(state: StateHolder, start: Long = now - 2 * hour, end: Long = start + hour) =
        StateNode(StateNode.Site(5001), state, startTime = start, endTime = end)

    @Test
    fun aVisitIsUpcomingUntilItEndsAndABookingIsCancelledWhereAWaitlistIsLeft() {
        val booked = StateHolder.ActiveState(StateHolder.Metrics(9001, false))
        // The cases, in order: ended an hour ago, false; started half an hour ago and ends half an
        // hour from now, true; starts in an hour with end 0, true; start and end both 0, false.
        assertEquals(
            listOf(false, true, true, false),
            listOf(visit(booked), visit(booked, start = now - hour / 2), visit(booked, start = now + hour, end = 0L), visit(booked, 0L, 0L))
                .map { it.isUpcoming(now) }
        )
        val cancel = visit(booked).toCardState(context).primaryAction as ActionButtonState.Cancel
        // The same booked visit with a waitlist id set still gives a Cancel action, but with a
        // different label.
        val leave = visit(booked).copy(waitlistId = 7001).toCardState(context).primaryAction as ActionButtonState.Cancel
        assertEquals(listOf("Cancel booking", "Leave waitlist"), listOf(cancel.label, leave.label))
    }

    @Test
    fun aPastVisitOffersARatingOnlyWhereRatingsApply() {
        val actions = listOf(RatingState.NotApplicable, RatingState.NoReview, RatingState.Reviewed(Rating(1, 4f))).map { rating ->
            visit(StateHolder.ActiveState(StateHolder.Metrics(9003, false))).apply { this.rating = rating }
                .toScheduleItem(context).primaryAction
        }
        assertEquals(listOf(ActionButtonState.NoAction, ActionButtonState.Rate("Rate"), ActionButtonState.Review("Edit rating")), actions)
    }
}
