/*
 * Binds one inactive pass row: bind casts the row view to LinearLayout and finds its title and
 * subtitle texts by id. It throws if either is missing or the root has another type.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_profile_passes_inactive_pass_row.
 */
class InactivePassRowBinding private constructor(
    val root: LinearLayout,
    val title: TextView,
    val subtitle: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): InactivePassRowBinding {
            val root = view as LinearLayout
            return InactivePassRowBinding(
                root,
                root.findViewById<TextView>(R.id.title)!!,
                root.findViewById<TextView>(R.id.subtitle)!!,
            )
        }
    }
}
