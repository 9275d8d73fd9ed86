/*
 * Checks the More tab of BottomNavigationActivity as started through SignedInApp, signed in or
 * signed out. openMore starts the app and selects the tab; layout forces a RecyclerView to measure
 * and lay out at a fixed size so its children exist without a real window, and the tests click
 * those child views directly. idle pumps the main looper once, while idleUntil hands polling to
 * SignedInApp for work that finishes off the main thread. tearDown closes SignedInApp after each
 * test so the next one starts fresh.
 */
package com.weldaza.fma.feature.navigation

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.domain.LogoutUser
import app.pair.CredentialsManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.location.QuickPickerDialogFragment
import com.weldaza.namastefitness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/**
 * The More tab of the started app: each row opens its screen, the header shows the selected
 * client, and the location picker switches the studio as the start-up's choice does.
 */
@RunWith(RobolectricTestRunner::class)
class MoreScreenTest {

    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun eachRowOpensItsScreen() {
        val activity = openMore(signedIn = false)
        val more = activity.findViewById<Toolbar>(R.id.more_toolbar)!!
        assertNull(more.navigationIcon) // a tab's root has no up arrow
        // Signed out, the list ends with the two account rows; the signed-in test below expects a
        // single sign-out row in their place.
        assertEquals(listOf("Profile", "My schedule", "Sign in", "Create account"), rows(activity).map { it.text.toString() })

        // Clicks a row and reads the next intent the activity started; nextStartedActivity
        // consumes that intent, so each call sees only its own click's result.
        fun launchModeOf(row: String): Any? {
            rows(activity).first { it.text == row }.performClick()
            idle()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(AuthenticationActivity::class.java.name, started.component!!.className)
            // The start mode travels as a serializable extra, so it is read back with
            // getSerializableExtra and compared to the enum value.
            return started.getSerializableExtra("launchMode")
        }
        assertEquals(AuthenticationActivity.StartMode.CREATE_ACCOUNT, launchModeOf("Create account"))
        assertEquals(AuthenticationActivity.StartMode.LOGIN, launchModeOf("Sign in"))

        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        // My schedule opens no screen inside the More tab; it switches the bottom navigation to
        // the booking tab, which the selected item shows.
        rows(activity).first { it.text == "My schedule" }.performClick()
        idle()
        assertEquals(R.id.book_nav, tabs.selectedItemId)

        // The previous step left the booking tab selected, so More is selected again before its
        // Profile row can be found.
        tabs.selectedItemId = R.id.more_nav
        idle()
        rows(activity).first { it.text == "Profile" }.performClick()
        idle()
        // Profile's screen sits in a nested graph, so the check is on the parent of the current
        // destination rather than the destination itself.
        assertEquals(R.id.profile_nav, navController(activity).currentDestination!!.parent!!.id)
    }

    @Test
    fun headerShowsTheSelectedClientUntilSignOut() {
        val activity = openMore(signedIn = true)
        assertEquals(listOf("Profile", "My schedule", "Sign out"), rows(activity).map { it.text.toString() })
        // The client header fills asynchronously after sign-in, so the test waits for a non-empty
        // name before comparing the texts.
        idleUntil { activity.findViewById<TextView>(R.id.more_client_name)!!.text.isNotEmpty() }
        assertEquals("Maya Member", activity.findViewById<TextView>(R.id.more_client_name)!!.text.toString())
        assertEquals("Client ID: 100015", activity.findViewById<TextView>(R.id.more_client_check_in_id)!!.text.toString())

        // Runs the LogoutUser use case from Koin with a null argument on an IO coroutine instead
        // of through the screen, so the list must update from the session change alone.
        val signOut = CoroutineScope(Dispatchers.IO).launch { GlobalContext.get().get<LogoutUser>()(null) }
        idleUntil { signOut.isCompleted }
        // One more idle lets the main thread apply the signed-out state that the finished
        // coroutine posted.
        idle()
        assertEquals(listOf("Profile", "My schedule", "Sign in", "Create account"), rows(activity).map { it.text.toString() })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.more_client_container)!!.visibility)
    }

    @Test
    fun locationPickerSwitchesTheStudio() {
        val activity = openMore(signedIn = false)
        val credentials = CredentialsManager.getInstance(RuntimeEnvironment.getApplication())
        assertEquals("Namaste Downtown", credentials.getSiteInfo()?.contact?.title)
        val toolbar = activity.findViewById<Toolbar>(R.id.more_toolbar)!!
        assertTrue(toolbar.menu.findItem(R.id.locationSelector).isVisible)
        // Performs the menu item's action directly, which attaches the picker as a child fragment
        // of the More screen.
        toolbar.menu.performIdentifierAction(R.id.locationSelector, 0)
        idle()

        val more = host(activity).childFragmentManager.primaryNavigationFragment!!
        // single fails the test if no picker, or more than one, is attached.
        val picker = more.childFragmentManager.fragments.filterIsInstance<QuickPickerDialogFragment>().single()
        val list = picker.requireView().findViewById<RecyclerView>(R.id.quick_picker_list)!!
        // The start-up keeps each gym under its studio's name (Gym.toClient / toClientModel).
        val names = layout(list).map { it.findViewById<TextView>(R.id.title)!!.text.toString() }
        assertEquals(listOf("Namaste Downtown", "Namaste Uptown"), names)

        // Picks the second row; the wait covers both the stored site and the dismissed dialog, as
        // the two are separate steps.
        layout(list)[1].performClick()
        idleUntil { credentials.getSiteInfo()?.contact?.title == "Namaste Uptown" && (picker as DialogFragment).dialog == null }
        assertEquals("Namaste Uptown", credentials.getSiteInfo()?.contact?.title)
        assertEquals(null, (picker as DialogFragment).dialog)
    }

    @Test
    fun aLocationStarredInThePickerCanBePicked() {
        val activity = openMore(signedIn = false)
        val credentials = CredentialsManager.getInstance(RuntimeEnvironment.getApplication())
        activity.findViewById<Toolbar>(R.id.more_toolbar)!!.menu.performIdentifierAction(R.id.locationSelector, 0)
        idle()
        val more = host(activity).childFragmentManager.primaryNavigationFragment!!
        val picker = more.childFragmentManager.fragments.filterIsInstance<QuickPickerDialogFragment>().single()
        val list = picker.requireView().findViewById<RecyclerView>(R.id.quick_picker_list)!!

        // Stars the second row first, then picks it; the pick must still switch the stored site
        // afterwards.
        layout(list)[1].findViewById<CheckBox>(R.id.star_checkbox)!!.performClick()
        idle()
        layout(list)[1].performClick()
        idleUntil { credentials.getSiteInfo()?.contact?.title == "Namaste Uptown" }
    }

    /** The app started through the start-up (the first studio picked), on its More tab. */
    private fun openMore(signedIn: Boolean): Activity {
        val activity = if (signedIn) SignedInApp.signedIn() else SignedInApp.signedOut()
        // Selecting the tab by id runs the same path as a tap on it, and the idle lets the More
        // fragment attach.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
        idle()
        return activity
    }

    /**
     * The cast holds because openMore only returns activities from SignedInApp, which these tests
     * treat as BottomNavigationActivity.
     */
    private fun host(activity: Activity) =
        (activity as BottomNavigationActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun navController(activity: Activity) = host(activity).navController

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep gives background work a chance to post back before the next idle,
        // without guaranteeing it; slower steps use idleUntil.
        Thread.sleep(5)
    }

    private fun idleUntil(done: () -> Boolean) = SignedInApp.idleUntil(done)

    /**
     * Every More row is cast to TextView, so a row built as a compound view would fail the cast
     * here.
     */
    private fun rows(activity: Activity): List<TextView> = layout(activity.findViewById(R.id.more_list)!!).map { it as TextView }

    private fun layout(list: RecyclerView): List<View> {
        // Measuring exactly 1080 by 1920 makes the RecyclerView create only the children that fit,
        // so rows below that height are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
}
