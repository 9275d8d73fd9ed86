package app.di

import app.api.ApiFactory
import app.service.ApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Resolving the client without its qualifier would pick a different or missing binding.
 */
internal object ApiClientDefinition : Function2<Scope, ParametersHolder, ApiFactory> {
    // The client is looked up under its own qualifier
    override fun invoke(p1: Scope, p2: ParametersHolder): ApiFactory =
        ApiService(p1.get(AppModule.apiClientQualifier()))
}
