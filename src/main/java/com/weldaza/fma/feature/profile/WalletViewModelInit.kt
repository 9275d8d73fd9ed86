/*
 * Resolves ProfileWalletViewModel through Koin on each invocation. It uses the store and state
 * registry from the owner provider and the factory that the component's Koin scope picks for the
 * class, qualifier and parameters.
 */
package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import feature.profile.ProfileWalletViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.pickFactory
import org.koin.core.parameter.ParametersHolder

class WalletViewModelInit(
    private val component: ComponentCallbacks,
    private val qualifier: org.koin.core.qualifier.Qualifier?,
    private val owner: () -> org.koin.androidx.viewmodel.ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // Koin 3.1's form of getViewModel(clazz): the owner's store with Koin's factory for the class.
        val owner = this.owner()
        val parameter = ViewModelParameter(ProfileWalletViewModel::class, this.qualifier, null, this.parameters, owner.storeOwner, owner.stateRegistry)
        val provider = ViewModelProvider(owner.storeOwner, this.component.getKoinScope().pickFactory(parameter))
        // With a qualifier, its value keys the entry in the store and keeps it separate from the
        // default-keyed instance; either way the provider returns an existing instance for that
        // key before creating one.
        return this.qualifier?.let { provider.get(it.value, ProfileWalletViewModel::class.java) } ?: provider.get(ProfileWalletViewModel::class.java)
    }
}
