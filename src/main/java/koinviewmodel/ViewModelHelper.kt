/*
 * Two thin members: one picks the factory for a scope and its parameters, the other reads the view
 * model from a provider, keyed by the qualifier when one is given.
 */
package koinviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.pickFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope

/**
 * Koin's view model factory choice (org.koin.androidx.viewmodel.pickFactory) and lookup, callable
 * as members.
 */
@OptIn(KoinInternalApi::class)
object ViewModelHelper {
    fun <T : ViewModel> createFactory(scope: Scope, parameters: ViewModelParameter<T>): ViewModelProvider.Factory =
        scope.pickFactory(parameters)

    /**
     * A qualified view model is kept in the store under the qualifier's value, so view models of
     * one class with different qualifiers stay apart.
     */
    fun <T : ViewModel> resolveViewModel(provider: ViewModelProvider, parameters: ViewModelParameter<T>): T {
        // Read once into a local so that the null check smart-casts it.
        val qualifier = parameters.qualifier
        return if (qualifier != null) {
            // Two calls with the same qualifier on one store give the same instance.
            provider.get(qualifier.value, parameters.clazz.java)
        } else {
            // Without a qualifier the provider's default key for the class is used, so every
            // unqualified request for that class shares one instance.
            provider.get(parameters.clazz.java)
        }
    }
}
