/*
 * Creates SelectedUserIdentityName on top of the selected user identity info dependency, which is
 * resolved from the scope.
 */
package app.di

import app.domain.SelectedUserIdentityName
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SelectedUserIdentityNameFactory: (Scope, ParametersHolder) -> SelectedUserIdentityName =
    { scope, _ ->
        SelectedUserIdentityName(getSelectedUserIdentityInfo = scope.get())
    }
