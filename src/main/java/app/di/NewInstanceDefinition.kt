/*
 * Builds a SubscriberInfoCache with its no-argument constructor, so each run of this definition
 * yields a new object.
 */
package app.di

import app.dao.SubscriberInfoCache
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NewInstanceDefinition : Function2<Scope, ParametersHolder, SubscriberInfoCache> {
    override fun invoke(p1: Scope, p2: ParametersHolder): SubscriberInfoCache =
        SubscriberInfoCache()
}
