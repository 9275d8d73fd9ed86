package di

import app.api.CheckUserApi
import app.splash.domain.GymIdStorage
import app.splash.domain.UpdateRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import owner.ApiFactory

/**
 * The steps of the app's start-up (app.splash.domain.InitializeApplicationData): the remote
 * config update, the owner's check of the app, the chosen gym.
 */
val splashModule = module {
    single { UpdateRemoteConfig(FirebaseRemoteConfig.getInstance()) }
    single { CheckUserApi(get(), get<ApiFactory>(), androidContext()) }
    single { GymIdStorage(androidContext()) }
}
