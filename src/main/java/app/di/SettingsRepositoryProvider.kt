/*
 * Provides SiteRepository by wrapping a remote source from the scope in SiteRepositoryImpl; only
 * the SiteRepository type is registered in Koin.
 */
package app.di

import app.model.SiteRepository
import app.model.SiteRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsRepositoryProvider : (Scope, ParametersHolder) -> SiteRepository {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): SiteRepository {
        return SiteRepositoryImpl(remote = scope.get())
    }
}
