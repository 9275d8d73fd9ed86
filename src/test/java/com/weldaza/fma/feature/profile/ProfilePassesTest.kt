/*
 * Checks the passes tab for the signed-in member, with the tab's fragment added straight onto the
 * signed-in activity. It expects "10 Class Pass" to show above "Intro Month", and then expects the
 * passes cache, read through ConnectivityMonitor, to hold only "Intro Month". Rows arrive
 * asynchronously, so rowTexts polls: it idles the main looper, lays the list out and gathers every
 * TextView's text. background runs the suspend cache read on an IO coroutine while the test thread
 * keeps idling the main looper. tearDown closes SignedInApp after each test.
 */
package com.weldaza.fma.feature.profile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dao.ConnectivityMonitor
import com.weldaza.namastefitness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/**
 * The passes tab of the started app, for the signed-in member: the stand-in's active and inactive
 * passes under their headers, the inactive one kept in the passes cache.
 */
@RunWith(RobolectricTestRunner::class)
class ProfilePassesTest {
    @After
    fun tearDown() = SignedInApp.close()

    /**
     * Depth-first walk that collects TextView texts in child order, so indexOf positions follow
     * the on-screen order of rows and of views within a row.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of the list's rows once all [expected] show (the server answers each section on its own thread). */
    private fun rowTexts(list: RecyclerView, expected: List<String>): List<String> {
        // Keeps the last snapshot so that a timeout still returns what was shown, and the
        // assertion message can print it.
        var shown = emptyList<String>()
        // At most 100 rounds with 50 ms sleeps, about five seconds, before giving up.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            // A RecyclerView binds no child views until it is measured and laid out; the fixed
            // 1080x2000 frame binds every row that fits in 2000 px.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2000)
            shown = texts(list)
            if (shown.containsAll(expected)) return shown
            Thread.sleep(50)
        }
        return shown
    }

    /** Runs [call] off the main thread, idling the main looper until it ends. */
    private fun <T> background(call: suspend () -> T): T {
        // The call runs on IO rather than on this thread, so the loop below can keep idling the
        // main looper for anything the call posts there.
        val job = CoroutineScope(Dispatchers.IO).async { call() }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The job has already completed, so await returns at once and rethrows any exception the
        // call threw.
        return runBlocking { job.await() }
    }

    @Test
    fun listsTheMembersPassesAndCachesTheInactiveOnes() {
        // Signed in, the member picks gym 501 (site 5001), whose settings the tab reads.
        val activity = SignedInApp.signedIn()
        val koin = GlobalContext.get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ProfilePassesFragment.newInstance()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.list)!!
        val shown = rowTexts(list, listOf("10 Class Pass", "Intro Month"))
        assertTrue(shown.toString(), shown.containsAll(listOf("10 Class Pass", "Intro Month")))
        // indexOf gives each name's first position, so the active pass must come before the
        // inactive one in the list.
        assertTrue(shown.indexOf("10 Class Pass") < shown.indexOf("Intro Month"))

        // Takes only the first emission of the passes flow for member u-1001 at site 5001, which
        // must already hold the inactive pass that the tab stored.
        val cached = background { koin.get<ConnectivityMonitor>().getPassesFlow("u-1001", listOf(5001L), false, 0, 20, 20).first() }
        assertEquals(listOf("Intro Month"), cached.map { it.name })
    }
}
