/*
 * Registers each start-up step as a single, so each is built once, on first request, and reused if
 * start-up runs again in the same process.
 */
package di

import app.analytics.RefreshAccessToken
import app.api.CheckUserApi
import app.domain.PrimaryUserIdentityInfo
import app.identity.RelatedUserIdentityInfo
import app.splash.domain.GymIdStorage
import app.splash.domain.UpdateRemoteConfig
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import owner.ApiFactory

/**
 * The steps of the app's start-up (app.splash.domain.InitializeApplicationData): the remote
 * config update, the owner's check of the app, the chosen gym, the token refresh, the
 * signed-in and the related users.
 */
val splashModule = module {
    single { UpdateRemoteConfig(get()) }
    // androidContext() throws unless Koin was started with an Android context; the same holds for
    // GymIdStorage below.
    single { CheckUserApi(get(), get<ApiFactory>(), androidContext()) }
    single { GymIdStorage(androidContext()) }
    single { RefreshAccessToken(get()) }
    single { PrimaryUserIdentityInfo(get(), get()) }
    single { RelatedUserIdentityInfo(get()) }
}
