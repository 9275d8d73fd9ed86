package koin.viewmodel

import androidx.lifecycle.ViewModel
import container.KoinScopeHolder
import org.koin.core.parameter.ParametersHolder
import owner.CreationContext
import qualifier.KoinQualifier
import resolution.getViewModel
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
