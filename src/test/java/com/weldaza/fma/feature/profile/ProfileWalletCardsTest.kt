/*
 * Tests the wallet tab's card actions from the signed-in profile screen. The first test removes a
 * card through its trash can and confirm dialog, then checks the list and the server's payment
 * methods. The second presses the add-card link with an incomplete profile and follows the dialog
 * to EditProfileActivity. The third first fills in the address and postal code through
 * SubscriberProfileRepository, keeping the old profile in original so tearDown can restore it. It
 * then opens AddPaymentCardActivity, checks the empty-form error, saves a full card and feeds the
 * result back so that the wallet reloads. openWallet waits for the tab's list to show the first
 * card before any test uses it.
 */
package com.weldaza.fma.feature.profile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.data.DataSource
import app.data.SubscriberProfileRepository
import app.domain.SiteId
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.views.AddPaymentCardActivity
import com.weldaza.namastefitness.R
import di.SERVER_URL_PROPERTY
import entities.SubscriberClientProfile
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.SignedInApp

/**
 * The wallet's card actions, from the signed-in app's profile screen against the stand-in: a card's
 * trash can, the add-card link, and the add-card screen.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileWalletCardsTest {
    private val member = IdentityUserId("u-1001")
    private val site = SiteId(5001)
    /**
     * Set only by the test that edits the profile; it stays null otherwise, so tearDown restores
     * nothing.
     */
    private var original: SubscriberClientProfile? = null

    @After
    fun tearDown() {
        // The restore runs before SignedInApp.close, while the app that repository() reads from is
        // still open, and it waits on the main looper until the save completes.
        original?.let { profile -> background { repository().saveSubscriberProfile(profile) } }
        SignedInApp.close()
    }

    @Test
    fun removingACardAsksThenRemovesItFromTheServerAndTheList() {
        val wallet = openWallet(SignedInApp.signedIn())
        val row = rowWithText(wallet, "Mastercard ending in 5454")
        row.findViewById<View>(R.id.trashcan)!!.performClick()
        // Taken without waiting, so the trash can's confirm dialog must already be the latest one
        // right after the click.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // laidOut is called on every poll so that the rows bound after the reload are the ones
        // being read.
        SignedInApp.idleUntil { "Mastercard ending in 5454" !in texts(laidOut(wallet)) }
        assertTrue("Visa ending in 4242" in texts(wallet))
        // Matches the removed card's token as a substring of the raw JSON that the server returns.
        assertFalse("tok-card-2" in storedPaymentMethods())
    }

    @Test
    fun theAddCardLinkSendsAMemberMissingRequiredFieldsToTheProfile() {
        val activity = SignedInApp.signedIn()
        val wallet = openWallet(activity)
        val before = ShadowDialog.getLatestDialog()
        rowWithText(wallet, "Add a card").findViewById<View>(R.id.link)!!.performClick()
        // Compares with the dialog taken before the click, so only a new AlertDialog ends the
        // wait.
        SignedInApp.idleUntil { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog } }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The stand-in's site requires an address and a postal code, which the member's client record lacks.
        assertEquals("Complete your profile before adding a card: address, postal code",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button is expected to start EditProfileActivity, which the next lines take
        // from the started-activity queue.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(EditProfileActivity::class.java.name, started.component!!.className)
        // Her record's waiver is signed: the profile does not ask for it.
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, started).setup().get()
        // The form becomes visible once the edit screen has loaded the profile.
        SignedInApp.idleUntil { edit.findViewById<View>(R.id.form)?.visibility == View.VISIBLE }
        assertEquals("Liability waiver: signed", edit.findViewById<TextView>(R.id.waiver)!!.text.toString())
    }

    @Test
    fun onceTheProfileHoldsWhatTheSiteRequiresAddACardOpensTheAddCardScreenWhichAddsAValidCardAndEveryCardKeepsItsHolder() {
        Locale.setDefault(Locale.US)
        val activity = SignedInApp.signedIn()
        // The member's profile (their client record at the site) gets what the site requires.
        original = background { repository().getSubscriberProfile(member, site, DataSource.LocalOnlySource)!! }
        background { repository().saveSubscriberProfile(original!!.copy(address = "12 Main St", postalCode = "93401")) }
        val wallet = openWallet(activity)
        rowWithText(wallet, "Add a card").findViewById<View>(R.id.link)!!.performClick()
        var intent: Intent? = null
        SignedInApp.idleUntil {
            // Drains the queue of activities started for a result and keeps the first intent for
            // the add-card screen; the drained intents it passes over are not put back.
            intent = generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == AddPaymentCardActivity::class.java.name }
            intent != null
        }
        val screen = Robolectric.buildActivity(AddPaymentCardActivity::class.java, intent).setup().get()
        val save = screen.findViewById<Button>(R.id.save)!!

        // Saving the empty form must flag the card number and keep the screen open.
        save.performClick()
        assertEquals("Enter the card number", screen.findViewById<EditText>(R.id.card_number)!!.error.toString())
        assertFalse(screen.isFinishing)

        screen.findViewById<EditText>(R.id.card_number)!!.setText("4111 1111 1111 1111")
        screen.findViewById<EditText>(R.id.expiration_month)!!.setText("12")
        screen.findViewById<EditText>(R.id.expiration_year)!!.setText("2032")
        screen.findViewById<EditText>(R.id.postal_code)!!.setText("93401")
        screen.findViewById<EditText>(R.id.card_holder)!!.setText("Maya Member")
        save.performClick()
        // Saving reaches the server, so the test waits for the screen to finish and then expects
        // RESULT_OK with no error left on the number field.
        SignedInApp.idleUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertNull(screen.findViewById<EditText>(R.id.card_number)!!.error)

        // The add-card screen's result reloads the wallet; every card, the new one too, shows its holder.
        shadowOf(activity).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // A card row is any row that has a text containing "ending in"; the lambda lays the list
        // out again on each call.
        val cards = { (0 until laidOut(wallet).childCount).map { texts(wallet.getChildAt(it)) }.filter { row -> row.any { "ending in" in it } } }
        SignedInApp.idleUntil { "Visa ending in 1111" in texts(laidOut(wallet)) && cards().all { "Maya Member" in it } }
        // At least two card rows: the card that was already on file plus the new one.
        assertTrue(cards().size >= 2)
        assertTrue(storedPaymentMethods().contains("\"CardLastFour\":\"1111\""))
    }

    /** More → Profile → the wallet tab; returns the wallet's list once it shows the member's cards. */
    private fun openWallet(activity: BottomNavigationActivity): RecyclerView {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
        shadowOf(Looper.getMainLooper()).idle()
        rowWithText(activity.findViewById(R.id.more_list)!!, "Profile").performClick()
        // Three tabs mean the profile screen is ready; the wallet is the tab at index 2.
        SignedInApp.idleUntil { activity.findViewById<TabLayout>(R.id.tab_layout)?.tabCount == 3 }
        activity.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(2)!!.select()
        var list: RecyclerView? = null
        SignedInApp.idleUntil {
            // The wallet fragment may be nested inside other fragments, so the search walks the
            // child fragment managers; list stays null until the fragment's view exists.
            list = walletFragment(activity.supportFragmentManager)?.view?.findViewById(R.id.list)
            list?.let { "Visa ending in 4242" in texts(laidOut(it)) } == true
        }
        return list!!
    }

    /**
     * Depth-first, returning the first ProfileWalletFragment found in any manager, or null if
     * there is none.
     */
    private fun walletFragment(manager: FragmentManager): Fragment? = manager.fragments.firstNotNullOfOrNull {
        it as? ProfileWalletFragment ?: walletFragment(it.childFragmentManager)
    }

    /**
     * A 4000 px height binds every wallet row at once; apply returns the same list, so calls can
     * be chained.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    private fun rowWithText(list: RecyclerView, text: String): View =
        (0 until laidOut(list).childCount).map { list.getChildAt(it) }.first { text in texts(it) }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun repository() = GlobalContext.get().get<SubscriberProfileRepository>()

    /**
     * Waits through SignedInApp.idleUntil; if that returns before the job completes, getCompleted
     * throws IllegalStateException instead of blocking.
     */
    private fun <T> background(call: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { call() }
        SignedInApp.idleUntil { job.isCompleted }
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    /** The member's payment methods as the stand-in holds them. */
    private fun storedPaymentMethods(): String =
        URL(System.getProperty(SERVER_URL_PROPERTY) + "sales/payment-methods?siteId=5001&clientId=100015").readText()
}
