/*
 * Signs a member in, takes ServiceV2 from the global Koin and drives its home cards through the
 * main looper. The test finds the Candlelight Yin card with its waitlist entry, asks to leave,
 * leaves, then refreshes unforced and forced. until polls a value while idling the looper and
 * fails after 400 rounds. results collects every WaitlistResult posted, so the last one can be
 * checked.
 */
package session

import android.os.Looper
import app.api.model.HomeCard
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp
import standin.StandInRunListener

/**
 * The home view model (the app's, from Koin) against the stand-in: leaving a waitlist removes the
 * entry; an unforced refresh (the screen becoming visible) keeps the cards it has, a forced one
 * (pull-to-refresh, a cancel, a user change) reloads them from the server.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceV2Test {

    /** The stand-in seeded afresh: the seeded waitlist place that this test leaves is left by another test too. */
    @Before
    fun freshStandIn() = StandInRunListener.whileDown {}

    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun leavingAWaitlistShowsOnlyOnAForcedRefresh() {
        SignedInApp.signedIn()
        val viewModel = GlobalContext.get().get<ServiceV2>()
        viewModel.refresh(false)
        val cards = until { viewModel.modules.value }
        val yin = candlelightYin(cards)
        // The seeded waitlist entry for this class has id 7002.
        assertEquals(7002L, yin.waitlisting!!.id)

        val results = mutableListOf<WaitlistResult>()
        // Observing starts before the ask, so both ConfirmLeave and the later answer are recorded.
        viewModel.waitlistResult.observeForever { results += it }
        viewModel.askLeaveWaitlist(yin)
        // Asking only posts ConfirmLeave; the leave request goes out with leaveWaitlist.
        assertSame(WaitlistResult.ConfirmLeave, results.last())
        viewModel.leaveWaitlist()
        // Waits for a result other than ConfirmLeave, which is the answer to the leave call.
        until { results.last().takeIf { it !== WaitlistResult.ConfirmLeave } }
        assertSame(WaitlistResult.Left, results.last())

        viewModel.refresh(false)
        idle()
        // The unforced refresh keeps the very same list instance, checked by identity, not by
        // equality.
        assertSame(cards, viewModel.modules.value)
        viewModel.refresh(true)
        // Waits for a list instance other than the old one, which is the reload from the server.
        val reloaded = until { viewModel.modules.value?.takeIf { it !== cards } }
        // The reloaded card has no waitlist entry, since the leave reached the server.
        assertNull(candlelightYin(reloaded).waitlisting)
    }

    private fun candlelightYin(cards: List<HomeCard>) =
        cards.filterIsInstance<HomeCard.UpcomingClasses>().single().classes!!.single { it.name == "Candlelight Yin" }

    private fun <T : Any> until(value: () -> T?): T {
        // 400 rounds of idling plus a 25 ms sleep, about ten seconds, before giving up with an
        // AssertionError.
        repeat(400) {
            idle()
            // Returns from until as soon as the lambda gives a non-null value.
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no value in time")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
