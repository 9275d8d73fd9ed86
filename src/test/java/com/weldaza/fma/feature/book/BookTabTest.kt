/*
 * Drives the Book tab of a started app under Robolectric. openBookTab selects the tab and waits
 * for its list, and rows forces a layout so the RecyclerView creates its row views. The tests
 * compare those rows against the classes in stubs/server/data.json, or check the empty-state text.
 * SignedInApp supplies the started activity and the idleUntil wait, and tearDown closes it after
 * every test.
 */
package com.weldaza.fma.feature.book

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.classdetail.nav.ClassDetailFragmentArgs
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.weldaza.fma.feature.home.presentation.ClassDetailsActivity
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.namastefitness.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/** The Book tab of the started app: the chosen location's classes from the stand-in, each opening its class detail. */
@RunWith(RobolectricTestRunner::class)
class BookTabTest {
    /**
     * Runs after every test, passing or failing, so no started app is left open for the next one.
     */
    @After
    fun tearDown() = SignedInApp.close()

    private fun openBookTab(activity: BottomNavigationActivity): Pair<RecyclerView, TextView> {
        // Selecting the menu item switches tabs. The class list exists only once the tab's
        // fragment has made its view, hence the wait before the lookup.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.book_nav
        SignedInApp.idleUntil { activity.findViewById<RecyclerView>(R.id.class_list) != null }
        return activity.findViewById<RecyclerView>(R.id.class_list)!! to activity.findViewById(R.id.empty_text)!!
    }

    private fun rows(list: RecyclerView): List<View> {
        // A RecyclerView creates rows only after measure and layout, which the test view tree does
        // not get by itself. The exact 1080 by 8000 size leaves room for every row, so childCount
        // counts all rows rather than just one screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map(list::getChildAt)
    }

    @Test
    fun bookTabListsTheLocationsClassesAndATapOpensItsDetail() {
        val activity = SignedInApp.signedIn()
        val (list, _) = openBookTab(activity)
        // The stand-in's classes at the chosen location (Namaste Downtown's location 1), by start time.
        val classes = JsonParser.parseString(File("stubs/server/data.json").readText()).asJsonObject.getAsJsonArray("classes")
            .map { it.asJsonObject }.filter { it["LocationID"].asString == "1" }.sortedBy { it["StartDateTime"].asString }
        // Expected names are the data.json classes with LocationID "1", sorted as StartDateTime
        // text. The wait ends once at least that many rows exist.
        SignedInApp.idleUntil { rows(list).size >= classes.size }
        val names = rows(list).map { it.findViewById<TextView>(android.R.id.text1)!!.text.toString() }
        assertEquals(classes.map { it["Name"].asString }, names)

        // The row labelled Evening Yin is found by its index in names. It must start
        // ClassDetailsActivity with classInstanceId 3002 in its navigation arguments.
        rows(list)[names.indexOf("Evening Yin")].performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ClassDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(3002L, ClassDetailFragmentArgs.fromBundle(opened.extras!!).classInstanceId)
    }

    @Test
    fun aLocationWithNoClassesSaysSo() {
        // Signed out with gymChoice = 1, the tab shows a location with no classes. So the wait is
        // for the empty text, and the list must hold no rows.
        val activity = SignedInApp.signedOut(gymChoice = 1)
        val (list, empty) = openBookTab(activity)
        SignedInApp.idleUntil { empty.visibility == View.VISIBLE }
        assertEquals(0, rows(list).size)
    }
}
