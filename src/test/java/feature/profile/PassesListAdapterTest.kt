/*
 * Builds PassesListAdapter over three PassState items, two active and one inactive, and checks the
 * flat list it makes: a header before each group, with the active passes under the first. It then
 * creates and binds an item row and the first header in a themed parent. Finally it clicks the
 * header and checks that its section folds.
 */
package feature.profile

import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.TextView
import app.domain.Pass
import app.ui.adapter.BaseRecyclerAdapter.Companion.HEADER_VIEW_TYPE
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import presentation.PassState

/** The passes list groups passes under Active and Inactive headers that fold their section. */
@RunWith(RobolectricTestRunner::class)
class PassesListAdapterTest {

    /** The Application started Koin for this test. */
    @After
    fun stopAppKoin() {
        stopKoin()
    }

    /**
     * Only the name and the active flag vary; the fixed 3 and 10 are the numbers the subtitle
     * below reports.
     */
    private fun pass(name: String, active: Boolean) = Pass(
        1L, 2L, name, active, null, null, null, false, 3, 10, 4, null, "Downtown", 5L, 6L
    )

    @Test
    fun passesGroupUnderTheirHeadersAndAHeaderClickFoldsItsSection() {
        val context = RuntimeEnvironment.getApplication()
        // The items arrive mixed, and the adapter groups the two active passes, Ten pack and
        // Monthly, ahead of Intro week.
        val adapter = PassesListAdapter(
            false, context,
            listOf(
                PassState.Item(true, pass("Ten pack", true)),
                PassState.Item(false, pass("Intro week", false)),
                PassState.Item(true, pass("Monthly", true)),
            )
        )
        // Five positions: header, two rows of one type, header, one row of another type, so the
        // inactive pass has a row type of its own.
        assertEquals(listOf(HEADER_VIEW_TYPE, -606, -606, HEADER_VIEW_TYPE, -607), (0 until adapter.itemCount).map(adapter::getItemViewType))

        // The rows are inflated under the app theme, so the parent's context is wrapped in
        // FitnessBmaTheme.
        val parent = FrameLayout(ContextThemeWrapper(context, R.style.FitnessBmaTheme))
        val row = adapter.onCreateViewHolder(parent, -606)
        // Position 2 is the second active pass, Monthly, because Ten pack keeps position 1.
        adapter.onBindViewHolder(row, 2)
        assertEquals("Monthly", row.itemView.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals("3 of 10 visits left", row.itemView.findViewById<TextView>(R.id.subtitle)!!.text.toString())

        val header = adapter.onCreateViewHolder(parent, HEADER_VIEW_TYPE)
        adapter.onBindViewHolder(header, 0)
        assertEquals("Active", header.itemView.findViewById<TextView>(android.R.id.text1)!!.text.toString())
        // Clicking the header folds its section, dropping the two active rows, so the count falls
        // from 5 to 3.
        header.itemView.performClick()
        assertEquals(listOf(HEADER_VIEW_TYPE, HEADER_VIEW_TYPE, -607), (0 until adapter.itemCount).map(adapter::getItemViewType))
    }
}
