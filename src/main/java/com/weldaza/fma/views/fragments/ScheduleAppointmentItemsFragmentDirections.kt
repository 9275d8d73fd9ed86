/*
 * Builds the navigation action from the appointment items screen to the appointment detail screen.
 * The public factory returns a private data class typed as NavDirections. When navigation runs,
 * getArguments packs the visit ID, site ID, optional schedule item and modal flag under the keys
 * that ScheduleAppointmentDetailFragmentArgs.fromBundle reads. openedFromActivity is never
 * written, so the detail screen reads it as false.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.namastefitness.R
import java.io.Serializable

class ScheduleAppointmentItemsFragmentDirections private constructor() {
    private data class ActionScheduleAppointmentItemsFragmentToScheduleAppointmentDetailFragment(
        val appointmentVisitId: Long,
        val siteId: Long,
        val scheduleItem: ScheduleItem? = null,
        val isModal: Boolean = false
    ) : NavDirections {
        override fun getActionId(): Int =
                R.id.action_scheduleAppointmentItemsFragment_to_scheduleAppointmentDetailFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putLong("appointmentVisitId", this.appointmentVisitId)
                result.putLong("siteId", this.siteId)
                // Storage depends on ScheduleItem's type, the same way as in
                // ScheduleAppointmentDetailFragmentArgs.toBundle. A null scheduleItem is still
                // written, and fromBundle reads it back as null.
                if (Parcelable::class.java.isAssignableFrom(ScheduleItem::class.java)) {
                    result.putParcelable("scheduleItem", this.scheduleItem as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ScheduleItem::class.java)) {
                    result.putSerializable("scheduleItem", this.scheduleItem as Serializable?)
                }
                result.putBoolean("isModal", this.isModal)
                return result
            }
    }

    companion object {
        fun actionToScheduleAppointmentDetailFragment(
            appointmentVisitId: Long,
            siteId: Long,
            scheduleItem: ScheduleItem? = null,
            isModal: Boolean = false
        ): NavDirections =
                ActionScheduleAppointmentItemsFragmentToScheduleAppointmentDetailFragment(appointmentVisitId,
                        siteId, scheduleItem, isModal)
    }
}
