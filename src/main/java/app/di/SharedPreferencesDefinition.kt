/*
 * Supplies the SharedPreferences binding from provideTooltipPreferences, which is called with the
 * Android context registered when Koin started.
 */
package app.di

import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SharedPreferencesDefinition : Function2<Scope, ParametersHolder, SharedPreferences> {
    override fun invoke(p1: Scope, p2: ParametersHolder): SharedPreferences =
        provideTooltipPreferences(p1.androidContext())
}
