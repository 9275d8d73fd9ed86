/*
 * Wraps an upcoming-visit row that has already been inflated. bind looks up each child view once
 * and keeps it as a typed field, so code filling the row reaches the date and time texts, staff,
 * spot, location and both action buttons with their progress bars directly. Nothing is inflated
 * here; the caller supplies the view.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_profile_schedule_upcoming_visit_row.
 */
class UpcomingVisitRowBinding private constructor(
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
    val instructorAssignedIcon: ImageView,
    val bookingLocationLabel: TextView,
    val bookingLocation: TextView,
    val secondaryAction: MaterialButton,
    val secondaryProgressBar: ProgressBar,
    val primaryAction: MaterialButton,
    val primaryProgressBar: ProgressBar,
) {
    companion object {
        /**
         * Takes the row's root view and returns a binding over it. It can be used on any view
         * built from that layout.
         */
        @JvmStatic
        fun bind(view: View): UpcomingVisitRowBinding {
            // The cast throws ClassCastException when the row's root is not a LinearLayout.
            val root = view as LinearLayout
            // Each lookup searches the root's subtree, and the type arguments fix the expected
            // view class. An id missing from the layout makes its !! throw a NullPointerException.
            return UpcomingVisitRowBinding(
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
                root.findViewById<ImageView>(R.id.instructor_assigned_icon)!!,
                root.findViewById<TextView>(R.id.booking_location_label)!!,
                root.findViewById<TextView>(R.id.booking_location)!!,
                root.findViewById<MaterialButton>(R.id.secondary_action)!!,
                root.findViewById<ProgressBar>(R.id.secondary_progress_bar)!!,
                root.findViewById<MaterialButton>(R.id.primary_action)!!,
                root.findViewById<ProgressBar>(R.id.primary_progress_bar)!!,
            )
        }
    }
}
