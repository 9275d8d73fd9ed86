/*
 * Builds GetSelectedUserIdentityInfo from a user identity repository and primary identity info,
 * both resolved from the scope by their parameter types.
 */
package app.di

import app.domain.GetSelectedUserIdentityInfo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val GetSelectedUserIdentityInfoFactory: (Scope, ParametersHolder) -> GetSelectedUserIdentityInfo =
    { scope, _ ->
        GetSelectedUserIdentityInfo(
            userIdentityRepository = scope.get(),
            primaryUserIdentityInfo = scope.get()
        )
    }
