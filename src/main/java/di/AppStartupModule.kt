/*
 * Registers what start-up needs: version providers, the settings Retrofit and its API, profile and
 * location helpers, and the single start-up coordinator, which receives twenty dependencies
 * resolved by type.
 */
package di

import api.ApiClient
import app.api.GymInfoApi
import app.auth.AnonymousToken
import app.core.common.ApiCallWrapper
import app.data.GlobalSettingsRepository
import app.data.SiteSettingsRepository
import app.di.PresenterDefinition
import app.di.ViewModelDefinition
import app.domain.PrimaryConnectUserProfile
import app.locations.MasterLocationApi
import app.locations.MasterLocationId
import app.net.xml.XmlResponseConverter
import app.remote.SettingsApi
import app.splash.domain.InitializeApplicationData
import app.version.AppInternalVersionProvider
import app.version.AppVersionNumberProvider
import app.xml.parsers.BaseLorreNorResponseParser
import json.JsonParser
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The repositories and app/di definitions of the gym locations, their details
 * and the owner's settings (core.data.LocationRepositoryImpl through ViewModelDefinition), the site
 * settings (core.data.PresenterImpl through PresenterDefinition, on the server's api/Settings with
 * its ApiResult replies), and the app's start-up (InitializeApplicationData, one instance, as it
 * keeps its progress between runs) with the steps it calls.
 */
val appStartupModule = module {
    single { AppInternalVersionProvider(androidContext()) }
    single { AppVersionNumberProvider(androidContext()) }
    single<GlobalSettingsRepository>(definition = ViewModelDefinition)

    // The Retrofit has its own name so it never clashes with the "rest" one. Code that wants it
    // must ask for named("settings").
    single(named("settings")) {
        // The base is the server URL plus "api/", which relies on serverBaseUrl's trailing slash.
        // Retrofit tries converters in the order added, so the XML converter gets first claim on
        // each type and Gson takes what it declines.
        Retrofit.Builder()
            .baseUrl(get<ApiClient.Config>().baseUrl + "api/")
            .client(get<OkHttpClient>(okHttpQualifier()))
            .addConverterFactory(XmlResponseConverter.Factory(get(), BaseLorreNorResponseParser("Settings")))
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }
    single { get<Retrofit>(named("settings")).create(SettingsApi::class.java) }
    // A new wrapper and a new JsonParser for every request.
    factory { ApiCallWrapper(JsonParser(get())) }
    single<SiteSettingsRepository>(definition = PresenterDefinition)

    single { AnonymousToken(get(), get()) }
    factory { PrimaryConnectUserProfile(get(), get()) }
    // Each request builds a fresh MasterLocationApi proxy from the "rest" Retrofit.
    factory { MasterLocationId(get<Retrofit>(named("rest")).create(MasterLocationApi::class.java)) }
    factory { GymInfoApi(get()) }
    single {
        // The twenty get() calls fill the constructor parameters in order by type. A missing
        // definition for any one of them makes resolving the whole object fail.
        InitializeApplicationData(
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
        )
    }
}
