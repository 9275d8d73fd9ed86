/*
 * Creates RequestNewVerificationLink from a file store, a user profile repository and the selected
 * user identity info, all resolved from the scope by parameter type. Koin throws if any of them
 * lacks a definition.
 */
package app.di

import app.domain.RequestNewVerificationLink
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val RequestNewVerificationLinkFactory: (Scope, ParametersHolder) -> RequestNewVerificationLink =
    { scope, _ ->
        RequestNewVerificationLink(
            fileStore = scope.get(),
            userProfileRepository = scope.get(),
            getSelectedUserIdentityInfo = scope.get()
        )
    }
