/*
 * Carries the appointment detail screen's arguments both ways. toBundle writes all five values
 * under their property names, and fromBundle reads them back into an equal instance.
 * appointmentVisitId and siteId are required on read, while scheduleItem, isModal and
 * openedFromActivity fall back to null, false and false. For example, toBundle on (42, 7) gives a
 * Bundle that fromBundle turns back into (42, 7, null, false, false).
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.weldaza.fma.model.ScheduleItem
import java.io.Serializable

data class ScheduleAppointmentDetailFragmentArgs(
    val appointmentVisitId: Long,
    val siteId: Long,
    val scheduleItem: ScheduleItem? = null,
    val isModal: Boolean = false,
    val openedFromActivity: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("appointmentVisitId", this.appointmentVisitId)
        result.putLong("siteId", this.siteId)
        // The storage call is chosen by the class, not the value: a Parcelable type goes through
        // putParcelable, otherwise putSerializable. If ScheduleItem were neither, no scheduleItem
        // key would be written, and fromBundle would read null.
        if (Parcelable::class.java.isAssignableFrom(ScheduleItem::class.java)) {
            result.putParcelable("scheduleItem", this.scheduleItem as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ScheduleItem::class.java)) {
            result.putSerializable("scheduleItem", this.scheduleItem as Serializable?)
        }
        result.putBoolean("isModal", this.isModal)
        result.putBoolean("openedFromActivity", this.openedFromActivity)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ScheduleAppointmentDetailFragmentArgs {
            // Set so the Bundle can unparcel ScheduleItem with the app's own classes.
            bundle.classLoader = ScheduleAppointmentDetailFragmentArgs::class.java.classLoader
            val __appointmentVisitId : Long
            if (bundle.containsKey("appointmentVisitId")) {
                // getLong alone returns 0 for a missing key, so the containsKey check turns a
                // missing key into an IllegalArgumentException instead.
                __appointmentVisitId = bundle.getLong("appointmentVisitId")
            } else {
                throw IllegalArgumentException("Required argument \"appointmentVisitId\" is missing and does not have an android:defaultValue")
            }
            val __siteId : Long
            if (bundle.containsKey("siteId")) {
                __siteId = bundle.getLong("siteId")
            } else {
                throw IllegalArgumentException("Required argument \"siteId\" is missing and does not have an android:defaultValue")
            }
            val __scheduleItem : ScheduleItem?
            if (bundle.containsKey("scheduleItem")) {
                if (Parcelable::class.java.isAssignableFrom(ScheduleItem::class.java) ||
                        Serializable::class.java.isAssignableFrom(ScheduleItem::class.java)) {
                    __scheduleItem = bundle.get("scheduleItem") as ScheduleItem?
                } else {
                    throw UnsupportedOperationException(ScheduleItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __scheduleItem = null
            }
            val __isModal : Boolean
            if (bundle.containsKey("isModal")) {
                __isModal = bundle.getBoolean("isModal")
            } else {
                __isModal = false
            }
            // openedFromActivity is read with getBoolean's default rather than a containsKey
            // branch, and a missing key still gives false.
            return ScheduleAppointmentDetailFragmentArgs(__appointmentVisitId, __siteId, __scheduleItem,
                    __isModal, bundle.getBoolean("openedFromActivity", false))
        }
    }
}
