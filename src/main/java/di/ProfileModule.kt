/*
 * Registers the profile's use cases as factories, so every injection builds a new instance and
 * none carries state from one screen to the next. Where a definition object from app.di does the
 * building, the explicit type argument is the key callers must request. The lambdas resolve each
 * constructor argument by type when the use case is injected. Nothing is created when the module
 * loads, so a missing dependency shows up only on first request.
 */
package di

import app.di.DispatcherBinding
import app.di.GetVisitsCountFactory
import app.di.ProviderBinding
import app.di.PurgePassesFactory
import app.di.GetUniqueAppSiteIdsFactory
import app.di.SelectedUserIdentityNameFactory
import app.di.SingleWithTwoDependencies
import app.domain.ClearLocationData
import app.config.ConfigRepository
import app.di.ConfigRepositoryDefinition
import app.domain.GetGymSettings
import app.domain.GetLiabilityWaiver
import app.domain.GetLocations
import app.domain.GetUniqueAppSiteIds
import app.locations.SyncClient
import owner.ApiFactory
import app.domain.GetPreviousVisits
import app.domain.GetUpcomingVisits
import app.domain.GetVisitsCount
import app.domain.PurgePasses
import app.domain.SelectedUserIdentityName
import app.domain.VisitsRequestBuilder
import config.ConfigFetcher
import app.pair.CredentialsManager
import org.koin.android.ext.koin.androidContext
import app.settings.GetSiteSettings
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The profile's use cases: each definition object of app.di that builds one is
 * registered here by the type it builds. GetSubscriberCreditCard is app.di.appModule's (LoaderFactory).
 */
val profileModule: Module = module {
    factory<PurgePasses>(definition = PurgePassesFactory)
    factory { ClearLocationData(get(), get()) }
    factory { GetLocations() }
    factory { VisitsRequestBuilder(get()) }
    // androidContext() throws unless Koin was started with an Android context; the credentials
    // manager comes from its own getInstance, not from the graph.
    factory { ConfigFetcher(CredentialsManager.getInstance(androidContext())) }
    factory { GetSiteSettings(get(), get()) }
    factory<GetUpcomingVisits>(definition = ProviderBinding)
    factory<GetPreviousVisits>(definition = DispatcherBinding)
    factory<GetVisitsCount>(definition = GetVisitsCountFactory)
    factory<SelectedUserIdentityName>(definition = SelectedUserIdentityNameFactory)
    factory<GetLiabilityWaiver>(definition = SingleWithTwoDependencies)
    factory(definition = ConfigRepositoryDefinition)
    factory { GetGymSettings(get()) }
    // This is app.locations.SyncClient, a different key from profilePassesModule's
    // identity.SyncClient, so the two definitions don't override each other.
    factory { SyncClient(get(), get<ApiFactory>()) }
    factory<GetUniqueAppSiteIds>(definition = GetUniqueAppSiteIdsFactory)
}
