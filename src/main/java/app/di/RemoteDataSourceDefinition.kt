/*
 * Binds RemoteDataSource to RemoteDataSourceImpl, and each of its five constructor arguments is
 * resolved from the scope by its parameter type.
 */
package app.di

import app.model.RemoteDataSource
import app.remote.RemoteDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RemoteDataSourceDefinition : Function2<Scope, ParametersHolder, RemoteDataSource> {
    override fun invoke(p1: Scope, p2: ParametersHolder): RemoteDataSource =
        RemoteDataSourceImpl(p1.get(), p1.get(), p1.get(), p1.get(), p1.get())
}
