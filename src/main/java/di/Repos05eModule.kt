package di

import app.data.GlobalSettingsRepository
import app.di.ViewModelDefinition
import app.version.AppInternalVersionProvider
import app.version.AppVersionNumberProvider
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The repositories and app/di definitions that area 05e brings in: the gym locations, their details
 * and the owner's settings (core.data.LocationRepositoryImpl through ViewModelDefinition).
 */
val repos05eModule = module {
    single { AppInternalVersionProvider(androidContext()) }
    single { AppVersionNumberProvider(androidContext()) }
    single<GlobalSettingsRepository>(definition = ViewModelDefinition)
}
