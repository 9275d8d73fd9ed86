/*
 * Starts UserSelectionActivity on its own and checks its list and the effect of a pick.
 * Robolectric does not draw, so the loop idles the main looper and lays the RecyclerView out by
 * hand until rows appear. The first row is then clicked and the current user is read from the Koin
 * graph. stopKoin in tearDown clears the global Koin context after each test.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.UserIdentityRepository
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The profile picker lists the member's related users that the run's server stand-in serves;
 * picking one makes it the user the screens act for and closes the picker.
 */
@RunWith(RobolectricTestRunner::class)
class UserSelectionTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun listsTheRelatedUsersAndPicksOne() {
        val activity = Robolectric.buildActivity(UserSelectionActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        var rows = emptyList<TextView>()
        // Rows appear only after the related users load and the list is laid out, so each pass
        // idles, waits, measures at a fixed 1080 by 1920 and reads the children again.
        while (rows.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        }
        assertEquals(listOf("Kai Member"), rows.map { it.text.toString() })

        // No idle runs between the click and the read below, so the test expects the repository to
        // change during the click itself.
        rows[0].performClick()
        val selected = GlobalContext.get().get<UserIdentityRepository>().getCurrentUserIdentityInfo()
        assertEquals(IdentityUserId("u-1002"), selected!!.id)
        // Picking also finishes the activity, which is how the picker closes.
        assertTrue(activity.isFinishing)
    }
}
