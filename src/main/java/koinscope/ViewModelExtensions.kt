/*
 * Resolves a view model through Koin. getViewModel gathers the owner, qualifier, state and
 * parameters into one ViewModelParameter. createViewModel then hands it to a ViewModelProvider
 * built on the owner's store, with a factory from this scope. The store decides whether an
 * existing instance is returned or a new one is made. The state and parameters lambdas are only
 * passed on here and are never called.
 */
package koinscope

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.ViewModelOwner
import koinviewmodel.ViewModelHelper
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/**
 * Extension for retrieving a Instance of a ViewModel
 * @param qualifier : qualifier of instance
 * @param owner : provides the store owner and the state registry
 * @param clazz : class of the ViewModel
 * @param state : provides the initial state bundle
 * @param parameters : parameters to pass to ViewModel constructor
 * @return T : instance of type T
 */
fun <T : ViewModel> Scope.getViewModel(
    qualifier: Qualifier? = null,
    owner: () -> ViewModelOwner,
    clazz: KClass<T>,
    state: (() -> Bundle)? = null,
    parameters: (() -> ParametersHolder)? = null
): T {
    // The owner lambda is invoked only here, once per call, so the store owner and state registry
    // come from the same creation context.
    val creationContext = owner()
    val vmParameter = ViewModelParameter(
        clazz,
        qualifier,
        state,
        parameters,
        creationContext.storeOwner,
        creationContext.stateRegistry
    )
    // Creation stays on the scope this call was made on.
    return this.createViewModel(vmParameter)
}

/**
 * A new provider is built on every call, but the view model itself is cached in the given store,
 * so repeated calls with the same store and key return the same instance.
 */
fun <T : ViewModel> Scope.createViewModel(viewModelParameters: ViewModelParameter<T>): T {
    // The provider is tied to the store owner from the parameters, so the view model lives as long
    // as that store.
    val viewModelProvider = ViewModelProvider(
        viewModelParameters.viewModelStoreOwner,
        ViewModelHelper.createFactory(this, viewModelParameters)
    )
    // The factory is bound to this scope, so dependencies of the view model are resolved from this
    // scope rather than the root.
    return ViewModelHelper.resolveViewModel(viewModelProvider, viewModelParameters)
}
