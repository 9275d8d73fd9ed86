package koin.viewmodel

import androidx.lifecycle.ViewModel
import org.koin.core.Koin as KoinScopeHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.androidx.viewmodel.ViewModelOwner as CreationContext
import org.koin.core.qualifier.Qualifier as KoinQualifier
import koinscope.getViewModel
import kotlin.reflect.KClass

/**
 * Always resolves from the root scope, whatever scope the holder currently has open.
 */
fun <T : ViewModel> KoinScopeHolder.resolveViewModel(
    qualifier: KoinQualifier?,
    owner: () -> CreationContext,
    clazz: KClass<T>,
    parameters: (() -> ParametersHolder)?
): T = scopeRegistry.rootScope.getViewModel(qualifier, owner, clazz, parameters = parameters)
