/*
 * Registers the profile-editing view model, its use cases and repositories, and the sync state
 * they share.
 */
package di

import app.analytics.CountryRepository
import app.analytics.ProvinceRepository
import app.auth.RefreshToken
import app.di.ViewModelBinding
import app.domain.GetAllowCreateSubscriberClientProfileSetting
import app.domain.GetGenderOptions
import app.domain.GetReferralOptions
import app.domain.GetUserRegion
import app.domain.PublishProfileChanges
import app.domain.RequiredFieldsRepository
import app.domain.SubmitPendingProfileChangeIntention
import app.domain.SyncWrapper
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Edit profile: the EditSubscriberClientProfileViewModel (ViewModelBinding)
 * and the sources of its form view (GetEditSubscriberClientProfileView, app.di.dataModule) and of
 * its intention. The pending changes are one per app, shared by the view and the intention.
 */
val editProfileModule: Module = module {
    // The whole view model definition comes from ViewModelBinding.
    viewModel(definition = ViewModelBinding)
    factory { SubmitPendingProfileChangeIntention(get(), get()) }
    // A new publisher for each request, with six dependencies resolved by type.
    factory { PublishProfileChanges(get(), get(), get(), get(), get(), get()) }
    // It is a single, so every factory-built use case that asks for SyncWrapper gets the same
    // object.
    single { SyncWrapper() }
    factory { RefreshToken(get()) }
    factory { RequiredFieldsRepository(get(), get()) }
    factory { CountryRepository(get()) }
    factory { ProvinceRepository(get()) }
    factory { GetUserRegion(get(), get()) }
    factory { GetGenderOptions(get(), get()) }
    factory { GetReferralOptions(get(), get()) }
    // Receives the Koin application context directly, plus one resolved dependency.
    factory { GetAllowCreateSubscriberClientProfileSetting(androidContext(), get()) }
}
