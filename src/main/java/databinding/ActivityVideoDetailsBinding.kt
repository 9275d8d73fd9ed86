/*
 * Inflates the video details layout with no parent and keeps its FrameLayout root.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.weldaza.namastefitness.R

/** View binding of layout/activity_video_details. */
class ActivityVideoDetailsBinding private constructor(val root: FrameLayout) {
    companion object {
        /**
         * The cast throws if the layout's root is not a FrameLayout. The caller attaches root.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityVideoDetailsBinding =
            ActivityVideoDetailsBinding(inflater.inflate(R.layout.activity_video_details, null, false) as FrameLayout)
    }
}
