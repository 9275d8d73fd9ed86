package di

import app.data.FeatureFlagSource
import app.di.EmptyServiceDefinition
import org.koin.dsl.module

/**
 * The repositories, data sources and stores of app.data and core.data, each bound to the
 * interface its callers ask for.
 */
val repositoryModule = module {
    single<FeatureFlagSource>(definition = EmptyServiceDefinition)
}
