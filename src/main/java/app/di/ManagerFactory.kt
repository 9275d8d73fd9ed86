/*
 * Provides one shared EditConnectUserProfileUriUseCase with a single injected dependency.
 */
package app.di

import app.domain.EditConnectUserProfileUriUseCase
import org.koin.dsl.module

val coreModule = module {
    single { EditConnectUserProfileUriUseCase(get()) }
}
