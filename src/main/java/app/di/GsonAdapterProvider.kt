/*
 * Registers UserLogoutReportingServiceImpl as the SessionManager and passes its one argument by
 * position, resolved from the scope by that parameter's type.
 */
package app.di

import app.data.SessionManager
import core.data.UserLogoutReportingServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GsonAdapterProvider : (Scope, ParametersHolder) -> SessionManager {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): SessionManager {
        return UserLogoutReportingServiceImpl(scope.get())
    }
}
