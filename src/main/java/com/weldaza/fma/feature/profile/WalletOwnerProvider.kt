/*
 * Supplies the fragment's host activity as both store and saved-state owner, so view models
 * resolve at activity scope; it throws when the fragment is detached.
 */
package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class WalletOwnerProvider(private val fragment: Fragment) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(
            this.fragment.requireActivity(),
            this.fragment.requireActivity()
        )
    }
}
