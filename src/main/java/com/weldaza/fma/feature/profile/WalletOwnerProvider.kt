package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner as a_2

/**
 * Both owner arguments are the hosting activity, so the model is scoped to the activity.
 */
class WalletOwnerProvider(private val fragment: Fragment) : () -> a_2 {
    override fun invoke(): a_2 {
        // requireActivity throws if the fragment is not attached when this is invoked.
        return a_2.from(
            this.fragment.requireActivity(),
            this.fragment.requireActivity()
        )
    }
}
