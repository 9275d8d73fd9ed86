/*
 * Binds a schedule header row: the given view must be a LinearLayout. Its right icon is the only
 * child looked up, and bind throws if it is absent.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.weldaza.namastefitness.R

/**
 * View binding of layout/profile_schedule_header_row.
 */
class HeaderRowBinding private constructor(
    val root: LinearLayout,
    val rightIcon: ImageView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): HeaderRowBinding {
            val root = view as LinearLayout
            return HeaderRowBinding(
                root,
                root.findViewById<ImageView>(R.id.right_icon)!!,
            )
        }
    }
}
