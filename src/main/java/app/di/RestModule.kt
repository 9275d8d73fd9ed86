/*
 * Declares a Koin module of singletons for the server clients. Each API interface is created from
 * the one Retrofit instance registered as "rest", so all of them share its base URL, HTTP client
 * and Gson converter. DataService wraps the Volley queue.
 */
package app.di

import app.model.ApiProvider
import app.model.AuthTokenService
import app.remote.EndpointProvider
import app.remote.GymApi
import app.remote.OAuthTokenService
import app.remote.SubscriberApi
import app.remote.SubscriberTabsApi
import app.remote.UserLookupApi
import app.remote.VisitsApi
import app.services.DataService
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.google.gson.Gson
import di.provideGson
import java.io.File
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The clients of the app's server: the REST clients, one Retrofit on [baseUrl] (the server URL
 * setting, ending with a slash, resolved from the Koin scope) over the shared [OkHttpClient] of the
 * module list, with Gson; the Volley queue of the JSON and SOAP requests; the OAuth token service on
 * the environment's token endpoint.
 */
fun restModule(baseUrl: Scope.() -> String): Module = module {
    single<Gson> { provideGson() }
    // Singletons are built on first request, so baseUrl is evaluated at that point, from that
    // scope, and not when the module is created.
    single(named("rest")) {
        // If no OkHttpClient is registered as "okhttp", a plain default client is used instead.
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
    // Volley.newRequestQueue's set-up without its pre-Gingerbread HttpClient branch.
    single<RequestQueue> {
        // The cache lives in a volley folder under the app cache directory. start() launches the
        // queue's dispatcher threads before any request is added.
        RequestQueue(DiskBasedCache(File(androidContext().cacheDir, "volley")), BasicNetwork(HurlStack()))
            .apply { start() }
    }
    single { DataService(get()) }
    single<ApiProvider> { EndpointProvider() }
    single<AuthTokenService> { OAuthTokenService(get(), get()) }
}
