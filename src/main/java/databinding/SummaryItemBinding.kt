/*
 * Inflates one summary item row, attaches it to a parent if asked, and keeps typed references to
 * its icon, value and label views.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.weldaza.namastefitness.R

/**
 * View binding of layout/summary_item.
 */
class SummaryItemBinding private constructor(
    val root: LinearLayout,
    val itemContainer: LinearLayout,
    val iconImage: ImageView,
    val valueText: TextView,
    val labelText: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SummaryItemBinding {
            // The parent supplies layout params only. Attaching happens on the next line and is
            // skipped when parent is null.
            val root = inflater.inflate(R.layout.summary_item, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            // The root is passed twice, so root and itemContainer are the same LinearLayout.
            return SummaryItemBinding(
                root,
                root,
                root.findViewById(R.id.icon_image)!!,
                root.findViewById(R.id.value_text)!!,
                root.findViewById(R.id.label_text)!!
            )
        }
    }
}
