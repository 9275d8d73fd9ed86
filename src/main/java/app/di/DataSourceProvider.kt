/*
 * Binds CheckInRepository to SubscriberClientCheckInIdRepositoryImpl, which combines a clients
 * service and a cache drawn from the Koin scope; a lookup by the implementation class will not
 * find it.
 */
package app.di

import app.data.CheckInRepository
import core.data.SubscriberClientCheckInIdRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DataSourceProvider : (Scope, ParametersHolder) -> CheckInRepository {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): CheckInRepository {
        return SubscriberClientCheckInIdRepositoryImpl(
            clientsService = scope.get(),
            cache = scope.get()
        )
    }
}
