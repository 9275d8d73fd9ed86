/*
 * Binds one past-visit row of the schedule. bind casts the row to LinearLayout and looks up its
 * date and time texts, staff and duration, spot icon and name, rating bar and two action buttons.
 * All lookups are eager and use !!, so the row must contain every id even when some views stay
 * hidden. A missing one throws at bind time, not when the field is read.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_profile_schedule_previous_visit_row.
 */
class PreviousVisitRowBinding private constructor(
    val root: LinearLayout,
    val dayOfWeek: TextView,
    val date: TextView,
    val timeZone: TextView,
    val timeRange: TextView,
    val startTime: TextView,
    val staffName: TextView,
    val duration: TextView,
    val spotIcon: ImageView,
    val spotName: TextView,
    val ratingBar: RatingBar,
    val actionButton: MaterialButton,
    val viewMetricsActionButton: MaterialButton,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): PreviousVisitRowBinding {
            val root = view as LinearLayout
            // The two button fields need MaterialButton in the layout, since each lookup's type
            // argument fixes the expected class.
            return PreviousVisitRowBinding(
                root,
                root.findViewById<TextView>(R.id.day_of_week)!!,
                root.findViewById<TextView>(R.id.date)!!,
                root.findViewById<TextView>(R.id.time_zone)!!,
                root.findViewById<TextView>(R.id.time_range)!!,
                root.findViewById<TextView>(R.id.start_time)!!,
                root.findViewById<TextView>(R.id.staff_name)!!,
                root.findViewById<TextView>(R.id.duration)!!,
                root.findViewById<ImageView>(R.id.spot_icon)!!,
                root.findViewById<TextView>(R.id.spot_name)!!,
                root.findViewById<RatingBar>(R.id.rating_bar)!!,
                root.findViewById<MaterialButton>(R.id.action_button)!!,
                root.findViewById<MaterialButton>(R.id.view_metrics_action_button)!!,
            )
        }
    }
}
