/*
 * Runs two booking paths on class 3204 through the class detail screen under Robolectric. Each
 * test opens the class from a signed-in home, waits with SignedInApp.idleUntil for a button's
 * label to settle, then clicks. The spot picker shows its spots as Buttons inside
 * R.id.syrenix_spots. The class screen is found again through the NavHostFragment's primary
 * navigation fragment. The first test reads booking and spot state from ClassDetailViewModel,
 * while the second reads only views and the current navigation destination.
 */
package com.weldaza.fma.feature.book

import android.content.DialogInterface
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsService
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import appointmentdetail.ClassDetailViewModel
import classdomain.BookingStatus
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import spotui.SpotReservationUiState
import standin.SignedInApp
import standin.StandInRunListener

/**
 * Booking a class with a room layout (the stand-in's 3204, Barre 1 held by another member): "Book
 * your spot" opens the pick-a-spot screen, the picked spot is held, the class booked and the spot
 * confirmed for the booking's visit; after booking without a spot and cancelling, the picker still
 * opens and Back returns to the class. The stand-in is seeded afresh afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class BookYourSpotTest {
    /**
     * declareActionUnbindable makes any bind to the custom-tabs connection action fail, so the
     * class screen cannot attach to a browser service during the test.
     */
    @Before
    fun noCustomTabsBrowser() =
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)

    /**
     * Runs after every test, passing or failing. The app is closed first, then
     * StandInRunListener.whileDown is called with an empty block.
     */
    @After
    fun tearDown() {
        SignedInApp.close()
        StandInRunListener.whileDown {}
    }

    @Test
    fun aPickedSpotIsBookedWithTheClass() {
        val home = SignedInApp.signedIn()
        val detail = SignedInApp.openClass(home, 3204L)
        val book = detail.findViewById<TextView>(R.id.primary_button)!!
        // A shown primary button reading action_book_your_spot marks that the class has loaded
        // with its room layout. The click then opens the spot picker.
        SignedInApp.idleUntil { book.isShown && book.text == detail.getString(R.string.action_book_your_spot) }
        book.performClick()

        // The picker fills syrenix_spots after its own load. A missing layout counts as zero
        // children, so the wait simply continues.
        SignedInApp.idleUntil { (detail.findViewById<LinearLayout>(R.id.syrenix_spots)?.childCount ?: 0) > 0 }
        // Every child is cast to Button, so any other view type in the container fails the cast.
        val spots = detail.findViewById<LinearLayout>(R.id.syrenix_spots)!!.let { list -> (0 until list.childCount).map { list.getChildAt(it) as Button } }
        // Barre 1 is labelled taken and disabled, so Barre 2 is the only spot that can be picked.
        assertEquals(listOf("Barre 1 (taken)", "Barre 2"), spots.map { it.text.toString() })
        assertFalse(spots[0].isEnabled)
        spots[1].performClick()

        // Back on the class: booked, with Barre 2 confirmed for the visit.
        val host = detail.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // After the pick, navigation returns to the class. Its fragment is the host's primary
        // navigation fragment, and through it the test reaches the Koin-provided view model.
        SignedInApp.idleUntil { host.childFragmentManager.primaryNavigationFragment is ClassDetailFragment }
        val viewModel = host.childFragmentManager.primaryNavigationFragment!!.getViewModel<ClassDetailViewModel>()
        // These are two separate waits: first the booking status, then the reservation state for
        // spot "2" with its flag set.
        SignedInApp.idleUntil { viewModel.classDetails.value?.bookingStatus is BookingStatus.Booked }
        SignedInApp.idleUntil { viewModel.spotReservationViewState.state.value == SpotReservationUiState.Reserved("2", true) }
    }

    @Test
    fun afterBookingWithoutASpotAndCancellingThePickerStillOpensAndBackReturns() {
        val home = SignedInApp.signedIn()
        val detail = SignedInApp.openClass(home, 3204L)
        val book = detail.findViewById<TextView>(R.id.primary_button)!!
        val other = detail.findViewById<TextView>(R.id.secondary_button)!!
        // Before booking, the secondary button offers booking without a spot. Once the class is
        // booked, the same button turns into cancel_booking.
        SignedInApp.idleUntil { other.isShown && other.text == detail.getString(R.string.action_book_without_spot) }
        other.performClick()
        // Booked: the confirmation is dismissed, the booking cancelled (confirmed), the class bookable again.
        SignedInApp.idleUntil { other.isShown && other.text == detail.getString(R.string.cancel_booking) }
        (detail.supportFragmentManager.findFragmentByTag("success dialog tag") as DialogFragment?)?.dismiss()
        other.performClick()
        // Waits for a showing AlertDialog whose message is the cancel confirmation, then confirms
        // it with the positive button.
        SignedInApp.idleUntil {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString() ==
                detail.getString(R.string.cancel_class_confirmation_message)
        }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the cancel, the class is bookable again with its spot picker.
        SignedInApp.idleUntil { book.isShown && book.text == detail.getString(R.string.action_book_your_spot) }

        book.performClick()
        SignedInApp.idleUntil { (detail.findViewById<LinearLayout>(R.id.syrenix_spots)?.childCount ?: 0) > 0 }
        // Back from the picker returns to the class, whose view is made anew. That is why buttons
        // are looked up again instead of reusing book.
        detail.onBackPressed()
        val host = detail.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Back on the class (its view made anew): bookable with its spot picker.
        SignedInApp.idleUntil {
            host.childFragmentManager.primaryNavigationFragment is ClassDetailFragment &&
                detail.findViewById<TextView>(R.id.primary_button)?.takeIf { it.isShown }?.text == detail.getString(R.string.action_book_your_spot)
        }
        // The navigation controller must sit on classDetailFragment, not on the picker.
        assertEquals(R.id.classDetailFragment, host.navController.currentDestination?.id)
    }
}
