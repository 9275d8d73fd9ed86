package app.di

import app.remote.GymApi
import app.remote.SubscriberApi
import app.remote.SubscriberTabsApi
import app.remote.UserLookupApi
import app.remote.VisitsApi
import com.google.gson.Gson
import di.provideGson
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The REST clients of the app's server: one Retrofit on [baseUrl] (a setting that points at the
 * server, ending with a slash) over the shared [OkHttpClient] of the module list, with Gson.
 */
fun restModule(baseUrl: () -> String): Module = module {
    single<Gson> { provideGson() }
    single(named("rest")) {
        Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(getOrNull<OkHttpClient>(named("okhttp")) ?: OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }
    single { get<Retrofit>(named("rest")).create(GymApi::class.java) }
    single { get<Retrofit>(named("rest")).create(SubscriberApi::class.java) }
    single { get<Retrofit>(named("rest")).create(SubscriberTabsApi::class.java) }
    single { get<Retrofit>(named("rest")).create(UserLookupApi::class.java) }
    single { get<Retrofit>(named("rest")).create(VisitsApi::class.java) }
}
