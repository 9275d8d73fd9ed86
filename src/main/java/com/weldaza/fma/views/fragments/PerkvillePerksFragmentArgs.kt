/*
 * Rebuilds the perks screen's arguments from the Bundle made by PerkvilleMainFragmentDirections.
 * fromBundle reads the "perks" parcelable array, casts each element to Perk and wraps the result,
 * and rejects a missing or null entry with IllegalArgumentException.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import androidx.navigation.NavArgs
import com.weldaza.fma.model.Perk

class PerkvillePerksFragmentArgs(
    val perks: Array<out Perk>
) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PerkvillePerksFragmentArgs) return false

        if (perks != other.perks) return false

        return true
    }

    override fun hashCode(): Int {
        var result = perks.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "PerkvillePerksFragmentArgs(perks=${perks.contentToString()})"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PerkvillePerksFragmentArgs {
            // Set before reading so the Perk parcelables can be unmarshalled with this app's class
            // loader.
            bundle.classLoader = PerkvillePerksFragmentArgs::class.java.classLoader
            val __perks : Array<Perk>?
            if (bundle.containsKey("perks")) {
                val __array = bundle.getParcelableArray("perks")
                __perks = if (__array != null) {
                    // Each element is cast to Perk, so an entry of another type throws
                    // ClassCastException, while an empty array passes and yields zero perks.
                    __array.map { it as Perk }.toTypedArray()
                } else {
                    null
                }
                if (__perks == null) {
                    throw IllegalArgumentException("Argument \"perks\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"perks\" is missing and does not have an android:defaultValue")
            }
            return PerkvillePerksFragmentArgs(__perks)
        }
    }
}
