/*
 * Builds SessionCleaner from a repository and a dispatchers object taken from the scope, and Koin
 * exposes it as one shared instance.
 */
package app.di

import app.session.SessionCleaner
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SchedulerProvider : (Scope, ParametersHolder) -> SessionCleaner {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): SessionCleaner {
        return SessionCleaner(repository = scope.get(), dispatchers = scope.get())
    }
}
