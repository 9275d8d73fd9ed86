/*
 * Inflates the class details layout with no parent and keeps its FrameLayout root.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.weldaza.namastefitness.R

/** View binding of layout/activity_class_details. */
class ActivityClassDetailsBinding private constructor(val root: FrameLayout) {
    companion object {
        /**
         * The cast throws if the layout's root is not a FrameLayout. Attaching root is left to the
         * caller.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityClassDetailsBinding =
            ActivityClassDetailsBinding(inflater.inflate(R.layout.activity_class_details, null, false) as FrameLayout)
    }
}
