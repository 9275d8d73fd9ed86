/*
 * Extends a Koin definition pair so that one definition answers for further classes, each pointing
 * at the same instance factory. The same pair is returned, so calls can chain.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import org.koin.core.definition.indexKey
import org.koin.core.instance.InstanceFactory
import org.koin.core.module.Module
import kotlin.reflect.KClass

// Adds clazz to the definition's secondary types and registers a mapping for it in the module
fun Pair<Module, InstanceFactory<*>>.bindClass(clazz: KClass<*>): Pair<Module, InstanceFactory<*>> {
    // The mapping reuses the definition's own qualifier and scope, so a lookup by clazz must give
    // that same qualifier.
    val qualifier = this.second.beanDefinition.qualifier
    val scopeQualifier = this.second.beanDefinition.scopeQualifier
    // plus builds a new list, which is stored back so lookups by clazz reach this definition.
    val secondaryTypes = second.beanDefinition.secondaryTypes.plus(clazz)
    this.second.beanDefinition.secondaryTypes = secondaryTypes

    val mapping = indexKey(
        clazz,
        qualifier,
        scopeQualifier
    )
    // Passing true lets this mapping replace an existing one for the same class, qualifier and
    // scope.
    this.first.saveMapping(mapping, this.second, true)
    return this
}
