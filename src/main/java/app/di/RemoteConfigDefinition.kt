/*
 * Supplies FirebaseRemoteConfig by delegating to provideRemoteConfig, which takes no input from
 * the Koin scope or the parameters.
 */
package app.di

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RemoteConfigDefinition : Function2<Scope, ParametersHolder, FirebaseRemoteConfig> {
    override fun invoke(p1: Scope, p2: ParametersHolder): FirebaseRemoteConfig =
        provideRemoteConfig()
}
