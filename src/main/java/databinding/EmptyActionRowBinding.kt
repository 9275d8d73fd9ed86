/*
 * Wraps an inflated empty-state profile row. It exposes three text views plus the explore, action
 * and link buttons, all of which bind requires.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_profile_empty_action_row.
 */
class EmptyActionRowBinding private constructor(
    val root: LinearLayout,
    val title: TextView,
    val subtitle: TextView,
    val description: TextView,
    val exploreButton: MaterialButton,
    val actionButton: MaterialButton,
    val link: MaterialButton,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): EmptyActionRowBinding {
            // The cast throws for a root that is not a LinearLayout, and each !! throws when its
            // id is missing from the row.
            val root = view as LinearLayout
            return EmptyActionRowBinding(
                root,
                root.findViewById<TextView>(R.id.title)!!,
                root.findViewById<TextView>(R.id.subtitle)!!,
                root.findViewById<TextView>(R.id.description)!!,
                root.findViewById<MaterialButton>(R.id.explore_button)!!,
                root.findViewById<MaterialButton>(R.id.action_button)!!,
                root.findViewById<MaterialButton>(R.id.link)!!,
            )
        }
    }
}
