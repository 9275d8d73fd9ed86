/*
 * Rebuilds the promos pager screen's one required argument, a PromoGroup, from a Bundle.
 * fromBundle throws IllegalArgumentException when the key is absent or holds null. It throws
 * UnsupportedOperationException if PromoGroup is neither Parcelable nor Serializable. A returned
 * instance therefore always holds a non-null group.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.weldaza.fma.core.data.remote.model.PromoGroup
import java.io.Serializable

data class PromosPagerFragmentArgs(
    val PromosFragmentARGPROMOSGROUP: PromoGroup
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PromosPagerFragmentArgs {
            bundle.classLoader = PromosPagerFragmentArgs::class.java.classLoader
            val __promosGroup : PromoGroup?
            if (bundle.containsKey("PromosFragment.ARG_PROMOS_GROUP")) {
                if (Parcelable::class.java.isAssignableFrom(PromoGroup::class.java) ||
                        Serializable::class.java.isAssignableFrom(PromoGroup::class.java)) {
                    __promosGroup = bundle.get("PromosFragment.ARG_PROMOS_GROUP") as PromoGroup?
                } else {
                    throw UnsupportedOperationException(PromoGroup::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Reached when the key exists but was stored as null, because the nullable cast
                // above does not reject null.
                if (__promosGroup == null) {
                    throw IllegalArgumentException("Argument \"PromosFragment.ARG_PROMOS_GROUP\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"PromosFragment.ARG_PROMOS_GROUP\" is missing and does not have an android:defaultValue")
            }
            return PromosPagerFragmentArgs(__promosGroup)
        }
    }
}
