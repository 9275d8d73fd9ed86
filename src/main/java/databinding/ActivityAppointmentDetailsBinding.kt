/*
 * Inflates the appointment details layout with no parent and keeps its FrameLayout root.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.weldaza.namastefitness.R

/** View binding of layout/activity_appointment_details. */
class ActivityAppointmentDetailsBinding private constructor(val root: FrameLayout) {
    companion object {
        /**
         * With a null parent, the caller attaches root itself. The cast throws if the layout's
         * root is not a FrameLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityAppointmentDetailsBinding =
            ActivityAppointmentDetailsBinding(inflater.inflate(R.layout.activity_appointment_details, null, false) as FrameLayout)
    }
}
