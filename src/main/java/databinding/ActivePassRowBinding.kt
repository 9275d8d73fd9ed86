/*
 * Wraps an inflated active pass row and exposes its title, subtitle and detail text views, which
 * are found once in bind.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_profile_passes_active_pass_row.
 */
class ActivePassRowBinding private constructor(
    val root: LinearLayout,
    val title: TextView,
    val subtitle: TextView,
    val detail: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ActivePassRowBinding {
            // The cast fails for a root that is not a LinearLayout, and each !! fails if that id
            // is absent from the row.
            val root = view as LinearLayout
            return ActivePassRowBinding(
                root,
                root.findViewById<TextView>(R.id.title)!!,
                root.findViewById<TextView>(R.id.subtitle)!!,
                root.findViewById<TextView>(R.id.detail)!!,
            )
        }
    }
}
