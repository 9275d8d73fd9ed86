/*
 * Rebuilds the class signup screen's one required argument, a ClassTypeObject, from a Bundle under
 * the key classData. fromBundle sets the Bundle's class loader, checks that the type is Parcelable
 * or Serializable, and casts the stored value. It throws IllegalArgumentException if the key is
 * missing or holds null, so a returned instance always has non-null classData.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.mindbodyonline.domain.ClassTypeObject
import java.io.Serializable

data class ScheduleClassSignupFragmentArgs(
    val classData: ClassTypeObject
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ScheduleClassSignupFragmentArgs {
            bundle.classLoader = ScheduleClassSignupFragmentArgs::class.java.classLoader
            val __classData : ClassTypeObject?
            if (bundle.containsKey("classData")) {
                if (Parcelable::class.java.isAssignableFrom(ClassTypeObject::class.java) ||
                        Serializable::class.java.isAssignableFrom(ClassTypeObject::class.java)) {
                    // A stored value of another type fails here with ClassCastException, not with
                    // the IllegalArgumentException below.
                    __classData = bundle.get("classData") as ClassTypeObject?
                } else {
                    throw UnsupportedOperationException(ClassTypeObject::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__classData == null) {
                    throw IllegalArgumentException("Argument \"classData\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"classData\" is missing and does not have an android:defaultValue")
            }
            return ScheduleClassSignupFragmentArgs(__classData)
        }
    }
}
