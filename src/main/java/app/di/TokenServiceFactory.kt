/*
 * Wraps the identity payload getter resolved from the scope in a new IdentityPayloadText and
 * ignores any passed parameters.
 */
package app.di

import app.domain.IdentityPayloadText
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val IdentityPayloadTextFactory: (Scope, ParametersHolder) -> IdentityPayloadText =
    { scope, _ ->
        IdentityPayloadText(
            getIdentityPayload = scope.get()
        )
    }
