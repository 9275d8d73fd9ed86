/*
 * Resolves BmaDatabase from the Koin scope and returns what its getAccountDao() gives, typed as
 * ConnectivityMonitor, without constructing anything itself.
 */
package app.di

import com.weldaza.fma.core.data.cache.BmaDatabase
import app.dao.ConnectivityMonitor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AccountDaoSingleton : Function2<Scope, ParametersHolder, ConnectivityMonitor>
    {
  override fun invoke(scope: Scope, parameters: ParametersHolder): ConnectivityMonitor =
      scope.get<BmaDatabase>().getAccountDao()
}
