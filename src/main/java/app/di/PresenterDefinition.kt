/*
 * Binds SiteSettingsRepository to PresenterImpl, and each of its four constructor arguments is
 * resolved from the scope by its parameter type.
 */
package app.di

import app.data.SiteSettingsRepository
import core.data.PresenterImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PresenterDefinition : Function2<Scope, ParametersHolder, SiteSettingsRepository> {
    override fun invoke(p1: Scope, p2: ParametersHolder): SiteSettingsRepository =
        PresenterImpl(p1.get(), p1.get(), p1.get(), p1.get())
}
