/*
 * Feeds ProfileWalletAdapter, in mixed order, one purchase, a card that expired a day ago, a
 * negative account balance and the add-card action. It checks the sections the adapter lays out,
 * each under its own header. It then binds the card row and the purchase row in a themed parent
 * and reads their texts.
 */
package feature.profile

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.adapter.BaseRecyclerAdapter.Companion.HEADER_VIEW_TYPE
import com.weldaza.fma.feature.profile.presentation.PaymentState
import com.weldaza.namastefitness.R
import domain.PaymentMethod2
import java.math.BigDecimal
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The wallet list: balance, payment methods (with the add-card action) and purchases, each under its header. */
@RunWith(RobolectricTestRunner::class)
class ProfileWalletAdapterTest {
    @After
    fun stopAppKoin() = stopKoin()

    @Test
    fun sectionsAndAnExpiredMembersCard() {
        // US locale so the dates and the dollar amount format the same on every machine.
        Locale.setDefault(Locale.US)
        val context = RuntimeEnvironment.getApplication()
        // 86,400,000 ms is one day, so the card's expiry date is already past.
        val expired = Date(System.currentTimeMillis() - 86_400_000L)
        val adapter = ProfileWalletAdapter(
            context,
            listOf(
                PaymentState.Purchase("10-class pack", Date(), BigDecimal("180")),
                PaymentState.PaymentMethodState(PaymentMethod2.CreditCardType2("c1", "Visa", "1234", expired, "100015", "Maya Member")),
                PaymentState.PaymentMethodState(PaymentMethod2.AccountBalanceType("account", BigDecimal("-5"), "100015", null)),
                PaymentState.ActionState.AddCardAction,
            ),
        )
        // Seven positions: three headers, one row in the first section, two in the second, one in
        // the third.
        assertEquals(
            listOf(HEADER_VIEW_TYPE, -791, HEADER_VIEW_TYPE, -790, -589, HEADER_VIEW_TYPE, -789),
            (0 until adapter.itemCount).map(adapter::getItemViewType),
        )

        val parent = FrameLayout(ContextThemeWrapper(context, R.style.FitnessBmaTheme))
        // Position 3 is the first row of the second section; the holder is created with that row's
        // type and bound there.
        val card = adapter.createViewHolder(parent, -790).also { adapter.bindViewHolder(it, 3) }.itemView
        fun text(view: View, id: Int) = view.findViewById<TextView>(id)!!.text.toString()
        assertEquals("Visa ending in 1234", text(card, R.id.title))
        // The description reads Expired because the expiry date lies in the past.
        assertEquals("Expired", text(card, R.id.description))
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.trashcan)!!.visibility)

        val purchase = adapter.createViewHolder(parent, -791).also { adapter.bindViewHolder(it, 1) }.itemView
        // 180 is shown with two decimals and a dollar sign under the US locale set above.
        assertEquals("$180.00", text(purchase, R.id.price))
    }
}
