/*
 * Binds the visit and check-in repositories as singles, keyed by the interface each definition's
 * type argument names.
 */
package di

import app.data.CheckInRepository
import app.data.VisitRepository
import app.di.DataSourceProvider
import app.di.VisitRepositoryFactory
import org.koin.dsl.module

/** The core.data repositories and the use cases that app/di's definition objects build. */
val visitRepositoryModule = module {
    single<VisitRepository>(definition = VisitRepositoryFactory)
    single<CheckInRepository>(definition = DataSourceProvider)
}
