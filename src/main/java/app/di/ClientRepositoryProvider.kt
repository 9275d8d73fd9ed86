/*
 * Constructs ScheduleRepository from a check-in repository and a config fetcher, both taken from
 * the Koin scope when the singleton is first needed.
 */
package app.di

import app.domain.ScheduleRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClientRepositoryProvider : (Scope, ParametersHolder) -> ScheduleRepository {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): ScheduleRepository {
        return ScheduleRepository(
            checkInRepository = scope.get(),
            configFetcher = scope.get()
        )
    }
}
