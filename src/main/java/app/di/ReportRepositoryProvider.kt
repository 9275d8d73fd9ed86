/*
 * Creates ReportRepository from a schedule repository and a source named
 * getSelectedSubscriberClientId, both fetched from the Koin scope when the singleton is first
 * built.
 */
package app.di

import app.domain.ReportRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ReportRepositoryProvider : (Scope, ParametersHolder) -> ReportRepository {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): ReportRepository {
        return ReportRepository(
            scheduleRepository = scope.get(),
            getSelectedSubscriberClientId = scope.get()
        )
    }
}
