/*
 * Tells Koin how to build LiabilityWaiverSignatureViewModel, giving each owning screen a
 * lifecycle-scoped instance with three injected dependencies.
 */
package app.di

import feature.profile.LiabilityWaiverSignatureViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewmodelModule = module {
    viewModel {
        LiabilityWaiverSignatureViewModel(get(), get(), get())
    }
}
