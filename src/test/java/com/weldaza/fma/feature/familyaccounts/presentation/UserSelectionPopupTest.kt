/*
 * Drives the signed-in app's Buy tab under Robolectric. SignedInApp starts the activity, and the
 * test switches the bottom navigation to Buy. It then waits for the toolbar to get its click
 * listener and clicks it. The popup is found through the application shadow and read row by row;
 * its second row is clicked, and the UserIdentityRepository held in Koin is checked for the chosen
 * id. tearDown calls SignedInApp.close after each test.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.data.UserIdentityRepository
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/**
 * The signed-in member's Buy tab: its toolbar opens the user picker, which lists the member and
 * their related user from the stand-in; picking the related user makes the screens act for them
 * and closes the picker.
 */
@RunWith(RobolectricTestRunner::class)
class UserSelectionPopupTest {

    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun buyToolbarPicksTheUserToActFor() {
        val app = RuntimeEnvironment.getApplication()
        val activity = SignedInApp.signedIn()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.buy_nav
        idle()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        // One idle pass may leave the toolbar without its listener yet, so the test polls until it
        // has one; clicking earlier would open no popup.
        idleUntil { toolbar.hasOnClickListeners() }
        toolbar.performClick()
        idle()

        // Robolectric records the most recently shown PopupWindow on the application shadow; the
        // non-null assertion fails the test if the click opened none.
        val popup = shadowOf(app).latestPopupWindow!!
        assertTrue(popup.isShowing)
        val rows = popup.contentView.findViewById<LinearLayout>(R.id.popup_users)!!
        // Each child of popup_users is taken as a TextView holding one user's name, in display
        // order, with the signed-in member expected first.
        val names = (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Maya Member", "Kai Member"), names)

        // Index 1 is the related user, the second name in the list checked above.
        rows.getChildAt(1).performClick()
        idle()
        // The selection is read back from the Koin graph rather than the UI, so the click must
        // have updated the repository itself.
        val selected = GlobalContext.get().get<UserIdentityRepository>().getCurrentUserIdentityInfo()
        assertEquals(IdentityUserId("u-1002"), selected!!.id)
        assertTrue(!popup.isShowing)
        // The title is built from the buy_for_user format with the chosen user's first name, so it
        // follows the selection.
        assertEquals(activity.getString(R.string.buy_for_user, "Kai"), toolbar.title.toString())
    }

    /**
     * Runs every queued main-looper task, then sleeps briefly so work on other threads can post
     * its results before the next idle.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }

    private fun idleUntil(done: () -> Boolean) = SignedInApp.idleUntil(done)
}
