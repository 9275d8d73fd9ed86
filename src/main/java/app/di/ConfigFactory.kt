/*
 * Provides one shared DhConfig, with its single dependency resolved by type.
 */
package app.di

import app.location.DhConfig
import org.koin.dsl.module

val configModule = module {
    single { DhConfig(get()) }
}
