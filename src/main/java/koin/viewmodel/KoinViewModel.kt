/*
 * Resolves a view model from a Koin container through its root scope.
 */
package koin.viewmodel

import androidx.lifecycle.ViewModel
import org.koin.core.Koin
import org.koin.core.parameter.ParametersHolder
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.qualifier.Qualifier
import koinscope.getViewModel
import kotlin.reflect.KClass

/**
 * All arguments pass unchanged to the root scope's getViewModel, and parameters is given by name.
 */
fun <T : ViewModel> Koin.resolveViewModel(
    qualifier: Qualifier?,
    owner: () -> ViewModelOwner,
    clazz: KClass<T>,
    parameters: (() -> ParametersHolder)?
): T = scopeRegistry.rootScope.getViewModel(qualifier, owner, clazz, parameters = parameters)
