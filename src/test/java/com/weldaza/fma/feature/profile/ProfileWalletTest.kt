/*
 * Adds the wallet fragment straight onto the signed-in activity and polls until the card, the
 * add-card row and both amounts show. Since the payment methods and the purchase history load
 * separately, it then checks that the add-card row comes before the purchase history header.
 * idleUntil re-reads a value after each round of main-looper idling and returns the last value it
 * read, met or not.
 */
package com.weldaza.fma.feature.profile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.namastefitness.R
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/** The wallet tab of the started app lists the signed-in member's payment methods from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileWalletTest {
    @After
    fun tearDown() = SignedInApp.close()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Idles the main looper (which sign-in and the server's answers post to) until [done]. */
    private fun <T> idleUntil(read: () -> T, done: (T) -> Boolean): T {
        // Reads before the first check, so a value that already meets done returns without any
        // idling.
        var value = read()
        // At most 200 rounds with 25 ms sleeps.
        repeat(200) {
            if (done(value)) return value
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
            value = read()
        }
        // On timeout the last value is returned anyway, so the caller's assertion can print it.
        return value
    }

    @Test
    fun listsTheMembersCardAndBalance() {
        Locale.setDefault(Locale.US)
        val activity = SignedInApp.signedIn()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ProfileWalletFragment.create()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.list)!!
        // The methods and the purchase history answer separately.
        val expected = listOf("Visa ending in 4242", "Add a card", "$25.50", "$120.50")
        val shown = idleUntil({
            // The measure and layout happen inside read, so each poll binds the rows that have
            // arrived since the last one.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2400)
            texts(list)
        }) { it.containsAll(expected) }
        // Passing shown as the message prints everything that was on screen if an amount or a row
        // is missing.
        assertTrue(shown.toString(), shown.containsAll(expected))
        // Payment methods (with the add-card action) come before the purchase history.
        assertTrue(shown.indexOf("Add a card") < shown.indexOf("Purchase history"))
    }
}
