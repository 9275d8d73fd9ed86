/*
 * Inflates and binds a picker row with a title, a subtitle and a star checkbox.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.weldaza.namastefitness.R

/**
 * View binding of layout/item_picker.
 */
class ItemPickerBinding private constructor(
    val root: LinearLayout,
    val title: TextView,
    val subtitle: TextView,
    val starCheckbox: CheckBox,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemPickerBinding {
            // Inflating with the parent but false lets the root take layout params from the parent
            // while staying unattached. It is added by hand only when asked, and only if a parent
            // was given.
            val root = inflater.inflate(R.layout.item_picker, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return ItemPickerBinding(
                root,
                root.findViewById<TextView>(R.id.title)!!,
                root.findViewById<TextView>(R.id.subtitle)!!,
                root.findViewById<CheckBox>(R.id.star_checkbox)!!,
            )
        }
    }
}
