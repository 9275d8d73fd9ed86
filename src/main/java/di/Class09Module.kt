package di

import app.calendar.CalendarService
import app.data.ClassRepository
import app.di.ContentResolverDefinition
import app.service.ClassService
import core.data.ClassRepositoryImpl
import org.koin.dsl.module

/**
 * The class repository (class details from the SOAP class service, classes in the device
 * calendar) with its services.
 */
val class09Module = module {
    single<CalendarService>(definition = ContentResolverDefinition)
    single { ClassService() }
    single<ClassRepository> { ClassRepositoryImpl(get(), get(), get()) }
}
