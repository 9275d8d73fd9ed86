/*
 * Walks purchases through Buy under Robolectric, with CheckoutApi switched between unpaid and paid
 * through setPaidForTest. Buy is reached either from the first category of the Buy tab or from the
 * book button of class 3205. In both cases the started intent is taken from the shadow and
 * BuyActivity is built from it by hand, since Robolectric does not launch started activities
 * itself. A paid checkout finishes BuyActivity with result code 555, and the test hands that
 * result back with receiveResult to the activity that opened it.
 */
package com.weldaza.fma.feature.buy

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsService
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import qf.CheckoutApi
import standin.SignedInApp
import standin.StandInRunListener

/**
 * A service picked in Buy goes to checkout: the checkout stand-in refuses (unpaid) and the screen
 * stays; set paid by this test, the purchase returns to the categories screen, which shows the
 * purchase-success dialog with the product's name. A class that needs payment (the stand-in's 3205,
 * which the member's pass does not cover) opens Buy for it, and a paid purchase books it. A paid
 * sale becomes the member's pass, so the stand-in is seeded afresh afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class BuyCheckoutTest {
    /** The test device has no custom-tabs browser for the class screen to bind to. */
    @Before
    fun noCustomTabsBrowser() =
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)

    @After
    fun tearDown() {
        // The paid flag is held by CheckoutApi across tests, so it is set back to false before the
        // app is closed.
        CheckoutApi.setPaidForTest(false)
        SignedInApp.close()
        StandInRunListener.whileDown {}
    }

    /**
     * Measures and lays out the list on every poll, since a RecyclerView in a test gets no real
     * layout pass. Once at least expected rows exist, it returns every child present.
     */
    private fun rows(list: RecyclerView, expected: Int): List<View> {
        SignedInApp.idleUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2000)
            list.childCount >= expected
        }
        return (0 until list.childCount).map(list::getChildAt)
    }

    @Test
    fun anUnpaidCheckoutIsRefusedAndAPaidOneShowsThePurchase() {
        val activity = SignedInApp.signedIn()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Navigates straight to the buy destination instead of tapping the bottom bar.
        host.navController.navigate(R.id.buy_nav)
        // The category list exists only once the buy fragment has created its view.
        SignedInApp.idleUntil { host.childFragmentManager.primaryNavigationFragment?.view?.findViewById<RecyclerView>(R.id.category_list) != null }
        val categories = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.category_list)!!
        rows(categories, 1)[0].performClick()
        val opened = shadowOf(activity).nextStartedActivity
        val buy = Robolectric.buildActivity(BuyActivity::class.java, opened).setup().get()

        rows(buy.findViewById(R.id.item_list)!!, 1)[0].performClick()
        // While unpaid, the refusal is read straight after the click with no wait. It must carry
        // checkout_unpaid and leave BuyActivity open.
        val refusal = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(refusal.isShowing)
        assertEquals(buy.getString(R.string.checkout_unpaid), refusal.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(buy.isFinishing)
        refusal.dismiss()

        // Now paid, the same first row completes the sale, and the wait ends when BuyActivity
        // finishes.
        CheckoutApi.setPaidForTest(true)
        rows(buy.findViewById(R.id.item_list)!!, 1)[0].performClick()
        SignedInApp.idleUntil { buy.isFinishing }
        assertEquals(555, shadowOf(buy).resultCode)
        // The result goes back to the opener with the same request intent and code 555. Without
        // this, the categories screen would never see the purchase.
        shadowOf(activity).receiveResult(opened, 555, shadowOf(buy).resultIntent)
        // The success dialog is told apart from the refusal by identity, and its message must name
        // the Drop-in product.
        SignedInApp.idleUntil { ShadowDialog.getLatestDialog() != refusal }
        val success = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(success.findViewById<TextView>(android.R.id.message)!!.text.toString().contains("Drop-in"))
    }

    @Test
    fun aClassThatNeedsPaymentOpensBuyForItAndAPaidPurchaseBooksIt() {
        val home = SignedInApp.signedIn()
        val detail = SignedInApp.openClass(home, 3205L)
        val book = detail.findViewById<TextView>(R.id.primary_button)!!
        SignedInApp.idleUntil { book.isShown && book.text == detail.getString(R.string.action_book) }
        book.performClick()
        SignedInApp.idleUntil { shadowOf(detail).peekNextStartedActivity() != null }
        val opened = shadowOf(detail).nextStartedActivity
        val buy = Robolectric.buildActivity(BuyActivity::class.java, opened).setup().get()
        // Opened for a class, Buy titles its toolbar with the class name and lists a single item,
        // its name and price joined by two spaces.
        assertEquals("Sound Bath", buy.findViewById<Toolbar>(R.id.toolbar)!!.title.toString())
        val items = rows(buy.findViewById(R.id.item_list)!!, 1)
        assertEquals(listOf("Monthly unlimited  $129.00"), items.map { (it as TextView).text.toString() })

        items[0].performClick()
        // Unlike the first test, the refusal here is awaited before it is read.
        SignedInApp.idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val refusal = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(buy.getString(R.string.checkout_unpaid), refusal.findViewById<TextView>(android.R.id.message)!!.text.toString())
        refusal.dismiss()

        CheckoutApi.setPaidForTest(true)
        items[0].performClick()
        SignedInApp.idleUntil { buy.isFinishing }
        // The purchase result goes to the class screen. That screen then shows the booking, with
        // its secondary button turned into cancel_booking.
        shadowOf(detail).receiveResult(opened, 555, shadowOf(buy).resultIntent)
        // Booked: the class shows the member's visit at the stand-in, with its cancel.
        val other = detail.findViewById<TextView>(R.id.secondary_button)!!
        SignedInApp.idleUntil { other.isShown && other.text == detail.getString(R.string.cancel_booking) }
    }
}
