/*
 * Koin factory answering AccountRepository requests with a ConnectV3RemoteDataSource whose single
 * constructor argument is resolved from the scope.
 */
package app.di

import app.model.AccountRepository
import app.remote.ConnectV3RemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AdapterBinding : Function2<Scope, ParametersHolder, AccountRepository> {
  override fun invoke(p1: Scope, p2: ParametersHolder): AccountRepository = ConnectV3RemoteDataSource(p1.get())
}
