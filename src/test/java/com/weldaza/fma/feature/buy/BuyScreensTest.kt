/*
 * Checks the Buy tab's categories and one category's services by reading the texts of RecyclerView
 * rows. rowTexts runs the main looper, forces a layout and polls until enough rows appear, because
 * the data arrives on another thread. The first category's click intent is then used to build
 * BuyActivity directly.
 */
package com.weldaza.fma.feature.buy

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/**
 * The buy tab of the started app for a signed-in member of site 5001: the stand-in's categories of
 * that site; a category opens BuyActivity with its services and prices.
 */
@RunWith(RobolectricTestRunner::class)
class BuyScreensTest {
    @After
    fun tearDown() = SignedInApp.close()

    /** The visible texts of the list's rows once [expected] of them show (the server answers on its own thread). */
    private fun rowTexts(list: RecyclerView, expected: Int): List<String> {
        // Polls at most 100 times with 50 ms sleeps, about five seconds. If fewer rows ever show,
        // it returns what it has, and the assertion reports the difference.
        var texts = emptyList<String>()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2000)
            // Every row is cast to TextView, so rows must be plain text views.
            texts = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
            if (texts.size >= expected) return texts
            Thread.sleep(50)
        }
        return texts
    }

    @Test
    fun buyTabListsTheSitesCategoriesAndACategoryItsServices() {
        val activity = SignedInApp.signedIn()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.buy_nav)
        // Idling the main looper runs the navigation, so the buy fragment's view exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.category_list)!!
        assertEquals(listOf("Class passes", "Memberships"), rowTexts(list, 2))

        // Clicking the first row, Class passes, starts BuyActivity. Its services show name and
        // price joined by two spaces.
        list.getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(BuyActivity::class.java.name, opened.component!!.className)
        val buy = Robolectric.buildActivity(BuyActivity::class.java, opened).setup().get()
        assertEquals(listOf("Drop-in  $20.00", "10-class pack  $180.00"), rowTexts(buy.findViewById(R.id.item_list)!!, 2))
    }
}
