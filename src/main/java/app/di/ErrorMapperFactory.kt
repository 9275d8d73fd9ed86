/*
 * Creates an ErrorHandler whose dataService is resolved from the scope by type.
 */
package app.di

import app.services.ErrorHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ErrorHandlerFactory: (Scope, ParametersHolder) -> ErrorHandler = { scope, _ ->
    ErrorHandler(dataService = scope.get())
}
