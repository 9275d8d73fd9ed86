/*
 * Builds the navigation directions that leave the Perkville main screen: each companion factory
 * returns a NavDirections that pairs one action id with the arguments its destination needs.
 * Subscribe and vouchers carry nothing and use ActionOnlyNavDirections. Perks, invite and redeem
 * wrap their data in private classes whose getArguments packs it into a fresh Bundle on every
 * call. The "perks" key written here is the one PerkvillePerksFragmentArgs.fromBundle reads back,
 * so the two must stay in step.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.weldaza.fma.model.PKVEntity
import com.weldaza.fma.model.Perk
import com.weldaza.namastefitness.R
import java.io.Serializable

class PerkvilleMainFragmentDirections {
    /**
     * Holds the caller's array reference, so changes made to that array before navigation show up
     * in the Bundle.
     */
    private class ToPerkvillePerksAction(private val perks: Array<out Perk>) : NavDirections {
        override fun getActionId(): Int = R.id.action_perkvilleMainFragment_to_perkvillePerksFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                // Renaming this key breaks PerkvillePerksFragmentArgs.fromBundle, which throws
                // when "perks" is missing.
                result.putParcelableArray("perks", this.perks)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToPerkvillePerksAction) return false

            if (perks != other.perks) return false

            return true
        }

        override fun hashCode(): Int {
            // Hashes by content, so arrays with equal perks in the same order hash alike, and an
            // empty array hashes to 1.
            var result = perks.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "ActionPerkvilleMainFragmentToPerkvillePerksFragment(perks=${perks.contentToString()})"
        }
    }

    private class ToPerkvilleInviteAction(private val perks: Array<out Perk>) : NavDirections {
        override fun getActionId(): Int = R.id.action_perkvilleMainFragment_to_perkvilleInviteFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putParcelableArray("perks", this.perks)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToPerkvilleInviteAction) return false

            if (perks != other.perks) return false

            return true
        }

        override fun hashCode(): Int {
            var result = perks.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "ActionPerkvilleMainFragmentToPerkvilleInviteFragment(perks=${perks.contentToString()})"
        }
    }

    private class ToPerkvilleRedeemAction(private val perks: Array<out Perk>, private val userEntity: PKVEntity) :
        NavDirections {
        override fun getActionId(): Int = R.id.action_perkvilleMainFragment_to_perkvilleRedeemFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putParcelableArray("perks", this.perks)
                // The test is on the PKVEntity class rather than the instance, so every call takes
                // the same branch. Parcelable is tried first, so a type that implements both is
                // stored as Parcelable.
                if (Parcelable::class.java.isAssignableFrom(PKVEntity::class.java)) {
                    result.putParcelable("userEntity", this.userEntity as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(PKVEntity::class.java)) {
                    result.putSerializable("userEntity", this.userEntity as Serializable)
                } else {
                    // Reached only if PKVEntity implements neither interface, in which case every
                    // getArguments call throws and this action cannot be navigated.
                    throw UnsupportedOperationException("${PKVEntity::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToPerkvilleRedeemAction) return false

            if (perks != other.perks) return false
            if (userEntity != other.userEntity) return false

            return true
        }

        override fun hashCode(): Int {
            var result = perks.contentHashCode()
            // Mixes both fields with the multiplier 31: a perks hash of 2 and a userEntity hash of
            // 5 give 31*2+5 = 67.
            result = 31 * result + userEntity.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionPerkvilleMainFragmentToPerkvilleRedeemFragment(perks=${perks.contentToString()}, userEntity=$userEntity)"
        }
    }

    companion object {
        fun actionToPerkvillePerks(perks: Array<out Perk>): NavDirections = ToPerkvillePerksAction(perks)

        fun actionToPerkvilleInvite(perks: Array<out Perk>): NavDirections = ToPerkvilleInviteAction(perks)

        /**
         * The destination receives an empty arguments Bundle.
         */
        fun actionToPerkvilleSubscribe(): NavDirections = ActionOnlyNavDirections(R.id.action_perkvilleMainFragment_to_perkvilleSubscribeFragment)

        fun actionToPerkvilleVouchers(): NavDirections = ActionOnlyNavDirections(R.id.action_perkvilleMainFragment_to_perkvilleVouchersFragment)

        fun actionToPerkvilleRedeem(perks: Array<out Perk>, userEntity: PKVEntity): NavDirections =
            ToPerkvilleRedeemAction(perks, userEntity)
    }
}
