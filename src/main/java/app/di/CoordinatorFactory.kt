/*
 * Provides one shared Coordinator, built from two dependencies that Koin resolves by type.
 */
package app.di

import app.domain.Coordinator
import org.koin.dsl.module

val wrapperModule = module {
    single { Coordinator(get(), get()) }
}
