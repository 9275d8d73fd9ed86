/*
 * Builds the app's dependency graph. serverBaseUrl supplies the base URL to a single
 * ApiClient.Config, and the REST, settings and spot-reservation clients all read their base from
 * that one object. The shared OkHttpClient under okHttpQualifier gives every client that asks for
 * that name the same interceptors. createModules returns the ordered list Koin loads at start,
 * with the caller's extra modules added last. Definitions are built on first request, so a module
 * can ask for another module's objects by type wherever it sits in the list.
 */
package di

import android.content.Context
import api.ApiClient
import app.di.EmptyStateDefinition
import app.data.NetworkMonitor
import app.di.restModule
import app.di.settingsModule
import app.di.usecaseModule
import app.pair.CredentialsManager
import app.pair.LabelPair
import app.support.InstanceIdProvider
import bottomnav.NavItemsViewModel
import bottomnav.NavVisibilityViewModel
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.weldaza.namastefitness.R
import environment.EnvironmentStore
import java.io.File
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import n1.LoggingInterceptor
import n1.NetworkStatusInterceptor
import n1.UserAgentInterceptor
import useragent.UserAgentProvider
import owner.ApiFactory
import session.ClientSession

/**
 * System property that overrides the server base URL of the string resource server_base_url; the
 * app reads both through [serverBaseUrl] (REST clients, SOAP requests, ServerEnvironment).
 */
const val SERVER_URL_PROPERTY = "fma.server.url"

/**
 * The shared HTTP client is registered under this qualifier.
 */
fun okHttpQualifier(): Qualifier = named("okhttp")

/**
 * Sends Koin's errors to the Android log.
 */
fun KoinApplication.enableKoinLogging(): KoinApplication = androidLogger(Level.ERROR)

/**
 * The app's definitions: one module per feature; each definition object of app.di is registered
 * here by the type it builds.
 */
internal val appModule = module {
    // One monitor per container, handed to the network status interceptor below.
    single { NetworkMonitor(androidContext()) }
    // Offline calls fail first, then each call gets the User-Agent, then it is logged.
    single(okHttpQualifier()) {
        // Built once, so every definition that asks for the "okhttp" name shares its connection
        // pool and interceptors.
        OkHttpClient.Builder()
            .addInterceptor(NetworkStatusInterceptor(get()))
            .addInterceptor(UserAgentInterceptor(UserAgentProvider.userAgent))
            .addInterceptor(LoggingInterceptor)
            .build()
    }
    // serverBaseUrl runs once, on first request. A system property changed afterwards is seen only
    // by a new container.
    single { ApiClient.Config(serverBaseUrl(androidContext())) }
    // The session that Application hands to EnvironmentStore while it starts.
    single<ClientSession> { EnvironmentStore.session }
    single(definition = app.di.GetSelectedUserIdentityInfoFactory)
    // ApiFactory and InstanceIdProvider each get the application context, one instance per
    // container.
    single { ApiFactory(androidContext()) }
    single { InstanceIdProvider(androidContext()) }
    single(definition = EmptyStateDefinition)

    // The nav items view model takes one dependency by type; the visibility view model takes none.
    viewModel { NavItemsViewModel(get()) }
    viewModel { NavVisibilityViewModel() }

    // The selected account's label pair that the SOAP request bodies carry (the Volley queue they go
    // through is restModule's); read again for each request, as the account can change. With no
    // account selected there is none, and a request that needs it fails.
    factory<LabelPair> { CredentialsManager.getInstance(androidContext()).getAccountLabel()!! }
}

/**
 * The modules Koin starts with: the app's own, the server clients on the server URL of
 * [ApiClient.Config], the database, the repositories, the screens, the per-site settings store,
 * then those of [extraModules].
 */
fun createModules(extraModules: () -> Array<Module>): List<Module> =
    listOf(
        appModule, restModule { get<ApiClient.Config>().baseUrl }, databaseModule, repositoryModule, screensModule,
        authModule, classModule, metricsModule, settingsModule,
        remoteModule,
        profileModule,
        app.di.prefModule,
        app.di.appModule,
        usecaseModule,
        videoModule,
        buyModule,
        app.player.di.createModule(),
        app.player.di.videoPlayerModule(R.string.app_name),
        playerHostModule,
        loginModule,
        splashModule,
        messagingModule,
        appointmentModule,
        siteRepositoriesModule,
        visitRepositoryModule,
        accountServicesModule,
        worldRegionsModule,
        appStartupModule,
        selectedClientModule,
        geofenceModule,
        profileScreenModule,
        app.di.analyticsModule,
        app.di.coachModule,
        app.di.viewmodelModule,
        app.di.miscModule,
        profilePassesModule,
        app.di.repositoryModule,
        app.di.readerModule,
        app.di.useCaseModule,
        app.di.trainerViewModelModule,
        profileScheduleModule,
        appointmentDetailModule,
        thirdPartySignInModule,
        fileCacheModule,
        profileWalletModule,
        walletCardModule,
        app.di.subscriberModule,
        homeCardsModule,
        classDetailModule,
        editProfileModule, app.di.dataModule, app.di.coreModule,
    ) + extraModules()

/**
 * The app's one server setting: the system property [SERVER_URL_PROPERTY] if set, else the string
 * resource server_base_url; ends with a slash.
 */
fun serverBaseUrl(context: Context): String {
    // getProperty returns null when the property is unset, which falls through to the resource
    // value.
    val url = System.getProperty(SERVER_URL_PROPERTY) ?: context.getString(R.string.server_base_url)
    // Appends one slash when it is missing, so "…/v2" becomes "…/v2/". Retrofit needs that
    // trailing slash, and relative paths such as "api/" then extend the path instead of replacing
    // its last segment.
    return if (url.endsWith("/")) url else "$url/"
}
