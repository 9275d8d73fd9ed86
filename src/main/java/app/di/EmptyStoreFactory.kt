/*
 * Each call of this lambda returns a new ConnectUserProfileStore as the ConnectProfileHolder and
 * uses neither the scope nor the parameters.
 */
package app.di

import app.data.ConnectProfileHolder
import core.data.ConnectUserProfileStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ConnectProfileHolderFactory: (Scope, ParametersHolder) -> ConnectProfileHolder =
    { _, _ ->
        ConnectUserProfileStore()
    }
