/*
 * Builds ServiceV2 from a sync client plus pass and class repositories, all three resolved from
 * the scope by type.
 */
package app.di

import app.domain.ServiceV2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ServiceV2Factory: (Scope, ParametersHolder) -> ServiceV2 = { scope, _ ->
    ServiceV2(
        syncClient = scope.get(),
        passRepository = scope.get(),
        classRepository = scope.get()
    )
}
