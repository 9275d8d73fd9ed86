/*
 * Exercises the home tab of the app that SignedInApp starts, through its real views. home()
 * selects the home item and polls until cards appear, and cards() lays the RecyclerView out at a
 * fixed size so every card is a child. card, button and textOf find views by title and text.
 * Bookings go through the SOAP request, with the new visit id read back through VisitApi, and
 * dialogs are found and confirmed through ShadowDialog. waitFor drives the main looper with short
 * sleeps and fails after a bounded number of tries; tearDown closes SignedInApp.
 */
package com.weldaza.fma.feature.home.presentation

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.data.VisitRepository
import app.lorrenor.soap.AddClientsToClassesRequest
import app.remote.VisitApi
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.feature.performancemetrics.presentation.PerformanceMetricsActivity
import com.weldaza.fma.model.AddClientsToClassesResponse
import com.weldaza.namastefitness.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.android.volley.Response
import standin.SignedInApp
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The signed-in member's home tab lists the stand-in's cards for them, and each card's actions
 * work: a class opens its details, a video its details, the last visit its metrics; cancelling a
 * booked class asks the early-cancel question and removes the booking (a cancel the server refuses
 * shows the error); leaving a waitlist removes the entry.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun theMembersCardsOpenTheirScreens() {
        val activity = home()
        // Morning Flow appears twice, so card() picks the first, and the metrics step below takes
        // the last card with that title.
        assertEquals(
            listOf("Welcome to Namaste Downtown", "Morning Flow", "Private Session", "Upcoming classes", "Morning Flow", "New videos"),
            cards(activity).map { it.findViewById<TextView>(R.id.card_title)!!.text.toString() },
        )

        // card() returns the earlier Morning Flow card, whose click starts ClassDetailsActivity
        // carrying classInstanceId 3001.
        card(activity, "Morning Flow").performClick()
        // nextStartedActivity removes the recorded intent, so each later check sees only the next
        // start.
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(ClassDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(3001L, details.getLongExtra("classInstanceId", 0))

        // textOf skips buttons, so this clicks the video's text row inside the New videos card.
        textOf(card(activity, "New videos"), "Morning Flow").performClick()
        assertEquals("v1", shadowOf(activity).nextStartedActivity.getStringExtra("video_id"))

        // The later Morning Flow card carries the metrics button; its click starts
        // PerformanceMetricsActivity with visitId 9003.
        button(cards(activity).last { it.title() == "Morning Flow" }, R.string.metrics).performClick()
        val metrics = shadowOf(activity).nextStartedActivity
        assertEquals(PerformanceMetricsActivity::class.java.name, metrics.component!!.className)
        assertEquals(9003L, metrics.getLongExtra("visitId", 0))
    }

    @Test
    fun aNewVideoOpensItsDetailsFromTheServerAndOfflineSaysNoConnection() {
        val activity = home()
        // The current network is kept so it can be restored after clearing it forces the details
        // screen down its offline path.
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)!!
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // The list is title, description, duration and whether Play is enabled; offline gives the
        // no-connection texts, an empty duration and a disabled Play.
        assertEquals(listOf("No connection", "Check your connection and try again.", "", "false"), openedVideo(activity))
        shadowOf(connectivity).setActiveNetworkInfo(online)
        // Back online, the same video loads its details from the server and Play is enabled.
        assertEquals(listOf("Morning Flow", "Morning Flow class", "30 min", "true"), openedVideo(activity))
    }

    @Test
    fun cancellingABookedClassAsksThenRemovesIt() {
        val activity = home()
        // Booking goes straight to the server, so the home list shows it only after the
        // pull-to-refresh below reloads the cards.
        book(3007)
        pullToRefresh(activity)
        button(card(activity, "Lunch Pilates"), R.string.cancel_booking).performClick()
        confirm(activity, R.string.cancel_class_confirmation_message)
        // Polls rather than asserting at once, since the cancel and the reload complete after the
        // dialog closes.
        waitFor(activity) { cards(activity).none { it.title() == "Lunch Pilates" } }
        // With the booking gone, Morning Flow is again the card right after the welcome card.
        assertEquals("Morning Flow", cards(activity)[1].title())
    }

    @Test
    fun aCancelTheServerRefusesShowsTheError() {
        val activity = home()
        // The visit id is kept so the same visit can be cancelled directly through VisitRepository
        // while the question is showing.
        val visitId = book(3007)
        pullToRefresh(activity)
        button(card(activity, "Lunch Pilates"), R.string.cancel_booking).performClick()
        // Waiting for the question first ensures the dialog is up before the visit is removed on
        // the server.
        waitFor(activity) { message() == activity.getString(R.string.cancel_class_confirmation_message) }
        // Cancelled elsewhere while the question is up: the server no longer knows the visit.
        runBlocking { GlobalContext.get().get<VisitRepository>().cancelVisit("5001", visitId) }
        // Confirming now makes the app's own cancel fail, and the test waits for a dialog showing
        // cancel_error_message.
        confirm(activity, R.string.cancel_class_confirmation_message)
        waitFor(activity) { message() == activity.getString(R.string.cancel_error_message) }
    }

    @Test
    fun leavingAWaitlistRemovesTheEntry() {
        val activity = home()
        // The waitlisted class is a text row inside the Upcoming classes card whose text contains
        // Waitlisted.
        val sunrise = textOf(card(activity, "Upcoming classes"), "Sunrise Vinyasa")
        assertTrue(sunrise.text.contains("Waitlisted"))
        // The leave button sits beside the row's text in the same parent, so it is searched for
        // from that parent.
        button(sunrise.parent as View, R.string.leave_waitlist).performClick()
        confirm(activity, R.string.leave_waitlist_message)
        waitFor(activity) { !textOf(card(activity, "Upcoming classes"), "Sunrise Vinyasa").text.contains("Waitlisted") }
        // Once the entry is left, the row's parent holds at most its text, with no action button
        // remaining.
        assertFalse(textOf(card(activity, "Upcoming classes"), "Sunrise Vinyasa").parent.let { it as ViewGroup }.childCount > 1)
    }

    @Test
    fun theOtherGymWelcomesToItWithChangeLocation() {
        // With gymChoice 1 SignedInApp starts for another gym, and the first card welcomes to that
        // gym.
        val welcome = cards(home(gymChoice = 1)).first()
        assertEquals("Welcome to Namaste Uptown", welcome.title())
        // button() throws if no button carries the change_location label, so this call is itself
        // the check.
        button(welcome, R.string.change_location)
    }

    /** The home tab of the app started for the signed-in member, once its cards are shown. */
    private fun home(gymChoice: Int = 0): BottomNavigationActivity {
        // Selecting the home item explicitly makes the home tab show whichever tab the app opens
        // on.
        val activity = SignedInApp.signedIn(gymChoice)
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.home_nav
        waitFor(activity) { cards(activity).isNotEmpty() }
        // The shimmer placeholder must be gone once cards are shown.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.shimmer_layout)!!.visibility)
        return activity
    }

    /** The member pulls the list down: the cards reload from the server. */
    private fun pullToRefresh(activity: BottomNavigationActivity) {
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and called as a pull would call it.
        val layout = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The reload counts as done once the Lunch Pilates card is listed, so callers book class
        // 3007 before calling this.
        waitFor(activity) { cards(activity).any { it.title() == "Lunch Pilates" } }
    }

    /** Books the class for the member through the app's SOAP booking; the new visit's id. */
    private fun book(classId: Int): Long {
        // The SOAP request answers through callbacks: an error is rethrown, a success is stored,
        // and the loop idles the main looper until the response arrives.
        var booked: AddClientsToClassesResponse? = null
        AddClientsToClassesRequest(arrayOf(classId), false, false, Response.ErrorListener { throw it }, Response.Listener { booked = it }).execute()
        while (booked == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // The new visit is found by asking VisitApi for one visit from a fixed start date, sorted
        // by start time; single() fails unless exactly one comes back.
        return runBlocking {
            GlobalContext.get().get<VisitApi>().getUserVisits("u-1001", mapOf("limit" to "1", "startDate" to "2029-01-01T00:00:00"), listOf("startDateTime"))
        }.visits.single().siteVisitId!!
    }

    private fun confirm(activity: BottomNavigationActivity, message: Int) {
        // The dialog may open after a delay, so the wait is on its message matching the expected
        // string before the positive button is pressed.
        waitFor(activity) { message() == activity.getString(message) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Null when no dialog has been shown or the latest one is closed, so a dismissed dialog never
     * matches.
     */
    private fun message(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The details that the New videos card's Morning Flow opens: title, description, duration once shown, and whether Play is on. */
    private fun openedVideo(activity: BottomNavigationActivity): List<String> {
        // Each call clicks the video again and builds VideoDetailsActivity from the newly recorded
        // intent, so two calls in one test see separate screens.
        textOf(card(activity, "New videos"), "Morning Flow").performClick()
        val details = Robolectric.buildActivity(VideoDetailsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val texts = listOf(R.id.video_detail_title, R.id.video_detail_description, R.id.video_detail_duration).map { details.findViewById<TextView>(it)!! }
        // Only the title is awaited; the other fields are read once it is filled.
        waitFor(activity) { texts[0].text.isNotEmpty() }
        return texts.map { it.text.toString() } + details.findViewById<Button>(R.id.video_detail_play)!!.isEnabled.toString()
    }

    private fun cards(activity: BottomNavigationActivity): List<View> {
        // Null until the home fragment's view exists, which lets waitFor poll before the list is
        // there.
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view) ?: return emptyList()
        // An 8000-pixel height lays every card out at once, so the children are the whole list
        // rather than only the visible part.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.title() = findViewById<TextView>(R.id.card_title)!!.text.toString()

    private fun card(activity: BottomNavigationActivity, title: String) = cards(activity).first { it.title() == title }

    /**
     * Compares each button with the label resolved through the row's context; the first match wins
     * and a missing label throws.
     */
    private fun button(row: View, label: Int): Button = row.all().filterIsInstance<Button>().first { it.text == row.context.getString(label) }

    private fun textOf(row: View, starting: String): TextView =
        row.all().filterIsInstance<TextView>().first { it !is Button && it.text.startsWith(starting) }

    /**
     * The view followed by all its descendants, depth first.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun waitFor(activity: BottomNavigationActivity, condition: () -> Boolean) {
        // 400 tries with 25 ms sleeps bound the wait at about ten seconds plus the idle time.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("not shown in time on ${activity.javaClass.simpleName}")
    }
}
