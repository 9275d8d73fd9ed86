/*
 * Builds ProfileViewModelHelper from the selected user identity info plus the pass and class
 * repositories, each resolved from the scope by type.
 */
package app.di

import app.domain.ProfileViewModelHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ProfileViewModelHelperFactory: (Scope, ParametersHolder) -> ProfileViewModelHelper =
    { scope, _ ->
        ProfileViewModelHelper(
            getSelectedUserIdentityInfo = scope.get(),
            passRepository = scope.get(),
            classRepository = scope.get()
        )
    }
