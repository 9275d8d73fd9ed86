/*
 * Wraps an empty-state view that is already inflated. bind casts the given view to LinearLayout
 * and looks up the icon, header, subheader and button under it. It throws at once if the cast or
 * any lookup fails.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.weldaza.namastefitness.R

/**
 * View binding of layout/empty_view_layout.
 */
class EmptyViewLayoutBinding private constructor(
    val root: LinearLayout,
    val emptyIcon: ImageView,
    val emptyHeader: TextView,
    val emptySubHeader: TextView,
    val emptyButton: Button,
) {
    /**
     * The constructor is private, so instances come only from bind.
     */
    companion object {
        @JvmStatic
        fun bind(view: View): EmptyViewLayoutBinding = EmptyViewLayoutBinding(
            view as LinearLayout,
            view.find(R.id.empty_icon),
            view.find(R.id.empty_header),
            view.find(R.id.empty_sub_header),
            view.find(R.id.empty_button),
        )
    }
}

/** The view with [id] under this one; the layout always has it. */
private inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!
