/*
 * Drives the signed-in app's video tab through its navigation controller and reads what its lists
 * show. open runs each navigation step and drains the main looper after it, then returns a list
 * from the fragment that is primary in the nav host. rowTexts repeatedly idles, lays out and scans
 * that list until enough matching texts appear, and walks each row's view tree through allTexts.
 * setUp builds a fresh signed-in activity for every test, and tearDown closes it.
 */
package com.weldaza.fma.feature.video

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.video.VideoNavigation
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/**
 * The video tab of the started app, on the stand-in's library of studio 5001 for a signed-in member:
 * its categories, and a category's videos.
 */
@RunWith(RobolectricTestRunner::class)
class VideoScreensTest {
    private lateinit var activity: BottomNavigationActivity

    @Before
    fun setUp() {
        activity = SignedInApp.signedIn()
    }

    @After
    fun tearDown() = SignedInApp.close()

    /**
     * Looked up on every access, so it always belongs to the activity that setUp built.
     */
    private val host
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /** Goes to [directions] and answers the list [listId] of the screen shown then. */
    private fun open(listId: Int, vararg directions: () -> Unit): RecyclerView {
        directions.forEach {
            it()
            // Idling after each step lets the navigation it queued commit before the next step
            // runs or before the view is read.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The primary navigation fragment is the destination just reached. Both !! make a missing
        // fragment or list fail the test at once.
        return host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById(listId)!!
    }

    /** The texts of the list's rows, read once they stop changing (the server and the cache answer on their own threads). */
    private fun rowTexts(list: RecyclerView, textId: Int, expected: Int): List<String> {
        var texts = emptyList<String>()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            // An exact 1080 by 4000 measure and layout makes the RecyclerView bind rows without a
            // window, and the tall height lets rows beyond one screenful be created.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            // Rows are read afresh on each pass because the adapter can rebind them as new data
            // arrives.
            texts = (0 until list.childCount).flatMap { i ->
                allTexts(list.getChildAt(i), textId)
            }
            // Returns as soon as at least expected texts are present. After 100 passes with 50 ms
            // sleeps, about five seconds plus idling, it returns whatever it has, so the assertion
            // shows the shortfall.
            if (texts.size >= expected) return texts
            Thread.sleep(50)
        }
        return texts
    }

    private fun allTexts(view: View, textId: Int): List<String> = when {
        // Only visible TextViews with the id count, so rows that hide the field add nothing.
        // Nested groups are searched depth first, which keeps the texts in child order.
        view.id == textId && view is TextView && view.visibility == View.VISIBLE -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it), textId) }
        else -> emptyList()
    }

    @Test
    fun videoTabShowsTheStudiosCategoriesAndLatestVideos() {
        val list = open(R.id.category_list, { host.navController.navigate(R.id.video_nav) })
        assertEquals(listOf("Yoga", "HIIT"), rowTexts(list, R.id.category_name, 2))
        // The latest videos row first, then each category's videos; studio 5002's video is not among them.
        val names = rowTexts(list, R.id.video_name, 10)
        // Only the first five names are checked by name. The total of ten also counts the copies
        // in the category rows.
        assertEquals(listOf("Morning Flow", "Evening Stretch", "Power Yoga", "Tabata Burn", "Full Body HIIT"), names.take(5))
        assertEquals(10, names.size)
    }

    @Test
    fun categoryScreenShowsItsVideosPageByPage() {
        val list = open(
            R.id.recycler_view,
            { host.navController.navigate(R.id.video_nav) },
            { host.navController.navigate(VideoNavigation.actions.toVideoCategory("hiit")) },
        )
        assertEquals(listOf("Tabata Burn", "Full Body HIIT"), rowTexts(list, R.id.video_name, 2))
        assertEquals("HIIT", activity.findViewById<Toolbar>(R.id.app_toolbar)!!.title.toString())
    }
}
