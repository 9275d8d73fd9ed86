/*
 * Inflates the summary card layout and keeps typed references to its root layout and three child
 * views, so callers reach them without repeated lookups.
 */
package databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.namastefitness.R

/**
 * View binding of layout/summary_card.
 */
class SummaryCardBinding private constructor(
    val root: LinearLayout,
    val classNameText: TextView,
    val classDateText: TextView,
    val summaryRecyclerView: RecyclerView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SummaryCardBinding {
            // There is no parent and no attaching, so the caller must add root itself. An id
            // missing from the layout makes its !! throw.
            val root = inflater.inflate(R.layout.summary_card, null, false) as LinearLayout
            return SummaryCardBinding(
                root,
                root.findViewById(R.id.class_name_text)!!,
                root.findViewById(R.id.class_date_text)!!,
                root.findViewById(R.id.summary_recycler_view)!!
            )
        }
    }
}
