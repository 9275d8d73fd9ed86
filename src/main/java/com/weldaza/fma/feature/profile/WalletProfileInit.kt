/*
 * Resolves the BookingViewModel through Koin each time it is invoked. It asks the owner provider
 * for a store and a state registry, wraps them with the qualifier and parameters, and lets the
 * fragment's Koin scope pick the factory.
 */
package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.pickFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import booking.BookingViewModel

class WalletProfileInit(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> org.koin.androidx.viewmodel.ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // Koin 3.1's form of getViewModel(clazz): the owner's store with Koin's factory for the class.
        val owner = this.owner()
        val parameter = ViewModelParameter(BookingViewModel::class, this.qualifier, null, this.parameters, owner.storeOwner, owner.stateRegistry)
        val provider = ViewModelProvider(owner.storeOwner, this.fragment.getKoinScope().pickFactory(parameter))
        // A qualifier's value becomes the store key, so a qualified instance is cached apart from
        // the unqualified default one; repeat calls on the same store return the cached instance.
        return this.qualifier?.let { provider.get(it.value, BookingViewModel::class.java) } ?: provider.get(BookingViewModel::class.java)
    }
}
