/*
 * Tells Koin how to build LiabilityWaiverViewModel, scoped to the ViewModel lifecycle of its
 * screen.
 */
package app.di

import feature.profile.LiabilityWaiverViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val prefModule = module {
    viewModel { LiabilityWaiverViewModel(get()) }
}
