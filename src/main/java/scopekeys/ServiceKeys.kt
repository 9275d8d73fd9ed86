/*
 * Wraps Koin's getScopeId and getScopeName extensions in an object, so they can be called as
 * ServiceKeys.scopeId and ServiceKeys.scopeQualifier.
 */
package scopekeys

import org.koin.core.component.getScopeId
import org.koin.core.component.getScopeName
import org.koin.core.qualifier.Qualifier

/**
 * Koin's scope id and scope name for a component (org.koin.core.component.getScopeId and
 * getScopeName), callable as members.
 */
object ServiceKeys {
    fun scopeId(component: Any): String = component.getScopeId()

    fun scopeQualifier(component: Any): Qualifier = component.getScopeName()
}
