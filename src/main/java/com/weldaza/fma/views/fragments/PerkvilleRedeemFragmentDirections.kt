/*
 * Supplies the one navigation action from the Perkville redeem screen to the vouchers screen, as
 * directions that carry an action ID and no arguments.
 */
package com.weldaza.fma.views.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.weldaza.namastefitness.R

class PerkvilleRedeemFragmentDirections private constructor() {
    companion object {
        fun actionToPerkvilleVouchersFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_perkvilleRedeemFragment_to_perkvilleVouchersFragment)
    }
}
