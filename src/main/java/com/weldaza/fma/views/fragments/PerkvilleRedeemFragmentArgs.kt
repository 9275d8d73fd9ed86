/*
 * Rebuilds the Perkville redeem screen's arguments from a Bundle: a perk array and a user entity,
 * both required. fromBundle reads perks as a parcelable array and userEntity as a single object.
 * It throws IllegalArgumentException when either key is missing or holds null, so a successful
 * call returns two non-null values.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.weldaza.fma.model.PKVEntity
import com.weldaza.fma.model.Perk
import java.io.Serializable

data class PerkvilleRedeemFragmentArgs(
    val perks: Array<Perk>,
    val userEntity: PKVEntity
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PerkvilleRedeemFragmentArgs {
            // Set first so the array elements and the entity can be unparceled with the app's own
            // classes.
            bundle.classLoader = PerkvilleRedeemFragmentArgs::class.java.classLoader
            val __perks : Array<Perk>?
            if (bundle.containsKey("perks")) {
                @Suppress("DEPRECATION")
                val perks = bundle.getParcelableArray("perks")?.map { it as Perk }?.toTypedArray()
                if (perks != null) {
                    __perks = perks
                } else {
                    throw IllegalArgumentException("Argument \"perks\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"perks\" is missing and does not have an android:defaultValue")
            }
            val __userEntity : PKVEntity?
            if (bundle.containsKey("userEntity")) {
                if (Parcelable::class.java.isAssignableFrom(PKVEntity::class.java) ||
                        Serializable::class.java.isAssignableFrom(PKVEntity::class.java)) {
                    __userEntity = bundle.get("userEntity") as PKVEntity?
                } else {
                    throw UnsupportedOperationException(PKVEntity::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Covers a key that is present but holds null, which the nullable cast above lets
                // through.
                if (__userEntity == null) {
                    throw IllegalArgumentException("Argument \"userEntity\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"userEntity\" is missing and does not have an android:defaultValue")
            }
            return PerkvilleRedeemFragmentArgs(__perks, __userEntity)
        }
    }
}
