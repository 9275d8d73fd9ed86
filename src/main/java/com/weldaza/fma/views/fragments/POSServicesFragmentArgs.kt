/*
 * Rebuilds the POS services screen's navigation arguments from a Bundle: a class, an appointment,
 * an enrollment schedule and a service category, each optional, plus a flag to clear items. The
 * one entry point, fromBundle, reads each key in turn and falls back to null or false when a key
 * is absent. It then passes the five values, in order, to the constructor. The Bundle keys use the
 * posServicesFragment_ARG_ prefix and differ from the property names, so whatever fills the Bundle
 * must write those exact strings.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.weldaza.fma.core.data.remote.model.ServiceCategory
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.ClassSchedule
import com.mindbodyonline.domain.ClassTypeObject
import java.io.Serializable

/**
 * Every parameter has a default, so an empty Bundle passed to fromBundle gives the same value as
 * POSServicesFragmentArgs() called with no arguments.
 */
data class POSServicesFragmentArgs(
    val posServicesFragmentARGCLASS: ClassTypeObject? = null,
    val posServicesFragmentARGAPPOINTMENT: Appointment? = null,
    val posServicesFragmentARGENROLLMENT: ClassSchedule? = null,
    val posServicesFragmentARGCATEGORY: ServiceCategory? = null,
    val posServicesFragmentARGCLEARITEMS: Boolean = false
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): POSServicesFragmentArgs {
            // Set before any read so the Bundle can unparcel app classes such as Appointment. With
            // the framework's loader alone, those class lookups can fail.
            bundle.classLoader = POSServicesFragmentArgs::class.java.classLoader
            val __classData : ClassTypeObject?
            if (bundle.containsKey("posServicesFragment_ARG_CLASS")) {
                // Checked at run time against the class, not the stored value. If the type is
                // neither Parcelable nor Serializable, any present key throws
                // UnsupportedOperationException, even one holding null.
                if (Parcelable::class.java.isAssignableFrom(ClassTypeObject::class.java) ||
                        Serializable::class.java.isAssignableFrom(ClassTypeObject::class.java)) {
                    // A key stored with a null value gives null here. A value of another type
                    // fails the cast with ClassCastException instead of falling back to null.
                    __classData = bundle.get("posServicesFragment_ARG_CLASS") as ClassTypeObject?
                } else {
                    throw UnsupportedOperationException(ClassTypeObject::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __classData = null
            }
            val __appointment : Appointment?
            if (bundle.containsKey("posServicesFragment_ARG_APPOINTMENT")) {
                if (Parcelable::class.java.isAssignableFrom(Appointment::class.java) ||
                        Serializable::class.java.isAssignableFrom(Appointment::class.java)) {
                    __appointment = bundle.get("posServicesFragment_ARG_APPOINTMENT") as Appointment?
                } else {
                    throw UnsupportedOperationException(Appointment::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __appointment = null
            }
            val __schedule : ClassSchedule?
            if (bundle.containsKey("posServicesFragment_ARG_ENROLLMENT")) {
                if (Parcelable::class.java.isAssignableFrom(ClassSchedule::class.java) ||
                        Serializable::class.java.isAssignableFrom(ClassSchedule::class.java)) {
                    __schedule = bundle.get("posServicesFragment_ARG_ENROLLMENT") as ClassSchedule?
                } else {
                    throw UnsupportedOperationException(ClassSchedule::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __schedule = null
            }
            val __category : ServiceCategory?
            if (bundle.containsKey("posServicesFragment_ARG_CATEGORY")) {
                if (Parcelable::class.java.isAssignableFrom(ServiceCategory::class.java) ||
                        Serializable::class.java.isAssignableFrom(ServiceCategory::class.java)) {
                    __category = bundle.get("posServicesFragment_ARG_CATEGORY") as ServiceCategory?
                } else {
                    throw UnsupportedOperationException(ServiceCategory::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __category = null
            }
            val __clearItems : Boolean
            // Read as a primitive. A missing key gives false, which matches the constructor
            // default.
            if (bundle.containsKey("posServicesFragment_ARG_CLEAR_ITEMS")) {
                __clearItems = bundle.getBoolean("posServicesFragment_ARG_CLEAR_ITEMS")
            } else {
                __clearItems = false
            }
            return POSServicesFragmentArgs(__classData, __appointment, __schedule, __category,
                    __clearItems)
        }
    }
}
