/*
 * Builds IdentityPayloadUserId around the identity payload getter resolved from the scope and
 * leaves the parameters unused.
 */
package app.di

import app.domain.IdentityPayloadUserId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val IdentityPayloadUserIdFactory: (Scope, ParametersHolder) -> IdentityPayloadUserId =
    { scope, _ ->
        IdentityPayloadUserId(getIdentityPayload = scope.get())
    }
