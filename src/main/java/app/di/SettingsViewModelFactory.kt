/*
 * Tells Koin how to build RequestVerificationLinkViewModel, with one instance per owning screen
 * lifecycle.
 */
package app.di

import feature.profile.RequestVerificationLinkViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val coachModule = module {
    viewModel { RequestVerificationLinkViewModel(get()) }
}
