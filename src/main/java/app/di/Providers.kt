/*
 * Top-level factory functions that build the app's shared objects: per-environment base URLs,
 * OkHttp clients and Retrofit builders, OAuth token parameters and their token-dropped callbacks,
 * preference stores, the Room database and the profile validation rules. Most URL providers branch
 * on EnvironmentManager.environment, so the manager from provideEnvironmentManager must exist
 * before any of them run. Token-dropped callbacks write new tokens into the same
 * AnonymousUserTokenStorage that the matching TokenParam is given. provideBaseOkHttpClientBuilder
 * supplies the interceptor chain, and provideAuthenticatedOkHttpClient wraps it with OAuth
 * handling.
 */
package app.di

import a3.AnonymousTokenProvider
import app.syrenix.Environment
import app.helpers.EnvironmentSettings
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.core.util.PatternsCompat
import androidx.preference.PreferenceManager
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.NetworkMonitor
import app.data.UserLogoutReportingService
import app.data.WorldRegionsRepository
import com.weldaza.fma.core.data.cache.BmaDatabase
import com.weldaza.fma.core.feature.auth.domain.service.PasswordValidator
import com.weldaza.fma.model.BaseLorreNorResponse
import com.weldaza.namastefitness.R
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.remoteconfig.remoteConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mindbodyonline.android.auth.okhttp.domain.model.ClientConfiguration
import app.xml.parsers.TagLogger
import app.xml.parsers.XmlDataParser
import dh.MbDataService
import dm.Clock
import dm.DefaultClock
import eg.OAuthClientFactory
import f5.GetSelectedLocation
import f5.GetWapGlobalSettings
import auth.oauth.AnonymousUserTokenStorage
import auth.oauth.TokenParam
import g2.PasswordTokenStorage
import g2.TokenStorageImpl
import gh.BackendUrlEnvironment
import h2.GsonSerializer
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import app.model.EnvironmentAuthConfig
import app.model.EnvironmentManager
import kotlinx.coroutines.runBlocking
import m2.BooleanPreferences
import m2.StringPreferences
import app.domain.FieldValidator
import app.domain.GetGenderOptions
import app.domain.GetLiabilityWaiver
import app.domain.GetReferralTypes
import app.domain.GetRequiredSubscriberProfileFields
import app.domain.LogoutUser
import app.syrenix.ApiConfig
import app.syrenix.ApiServiceFactory
import mi.LocationSettings
import n1.LoggingInterceptor
import n1.NetworkStatusInterceptor
import n1.UserAgentInterceptor
import n1.UserAgentProvider
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import q1.GsonJsonSerializer
import q1.JsonSerializer
import qf.CheckoutApi
import qf.IdentityApi
import qf.LegacyApi
import r1.XmlConverter
import r6.LogoutReason
import r6.LogoutRequest
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import rf.ApiUrlEnvironment
import app.remote.DefaultEnvironmentManager
import app.remote.SelectedLocationSettings
import sh.BookingApi
import sn.ServiceLocator
import t6.BirthdateRule
import t6.EmailRule
import t6.GenderRule
import t6.LiabilityWaiverRule
import t6.ListFieldRule
import t6.ProfileFieldRule
import t6.ProfileRules
import t6.ProvinceRule
import t6.ReferralRule
import t6.RegionRule
import tg.MbDataManager
import w1.LogoutSource
import app.location.MbDataClient
import x7.EnvironmentConfig
import app.api.connect.ConnectEnvironment

fun provideXmlConverterFactory(
    gson: Gson,
    xmlDataParser: XmlDataParser<BaseLorreNorResponse>,
): XmlConverter.Factory = XmlConverter.Factory(gson, xmlDataParser)

/**
 * Only the three listed environments get their own URL; any other value falls back to production
 * rather than staging.
 */
fun provideApiBaseUrl(environmentManager: EnvironmentManager): HttpUrl =
    when (environmentManager.environment) {
        Environment.PRODUCTION -> ApiUrlEnvironment.PROD.baseUrl
        Environment.INTEGRATION -> ApiUrlEnvironment.STAGING.baseUrl
        Environment.DEVELOPMENT -> ApiUrlEnvironment.DEVELOPMENT.baseUrl
        else -> ApiUrlEnvironment.PROD.baseUrl
    }

/**
 * converterFactories() exposes the builder's own mutable list, so the given factories are appended
 * in order. Retrofit uses the first factory that accepts a type, so earlier entries win over later
 * ones.
 */
fun provideRetrofitBuilder(converterFactories: List<Converter.Factory>): Retrofit.Builder {
    val builder = Retrofit.Builder()
    builder.converterFactories().addAll(converterFactories)
    return builder
}

/**
 * Android returns the same SharedPreferences instance for the same file name within a process, so
 * callers with the default name share one store.
 */
fun provideSharedPreferences(
    context: Context,
    fileName: String = "com.weldaza.namastefitness.shared",
): SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

fun provideLocationSettings(
    getSelectedLocation: GetSelectedLocation,
    getWapGlobalSettings: GetWapGlobalSettings,
): LocationSettings = SelectedLocationSettings(getSelectedLocation, getWapGlobalSettings)

/**
 * Logs the user out, fetches a fresh anonymous token and clears the password token.
 */
fun provideTokenDroppedListener(
    getAnonymousToken: AnonymousTokenProvider,
    anonymousTokenStorage: AnonymousUserTokenStorage,
    passwordTokenStorage: PasswordTokenStorage,
): () -> Unit = {
    runBlocking {
        // LogoutUser is resolved from the service locator each time the listener runs, not when
        // the listener is created.
        val logoutUser: LogoutUser = ServiceLocator.inject(LogoutUser::class.java).value
        // The steps run in order on a blocked thread: log out, fetch and save a new anonymous
        // token, then clear the password token by saving null. If any step throws, the later steps
        // do not run.
        logoutUser.logout(LogoutRequest(LogoutReason.ForceLogout, LogoutSource.Background.TokenDropped))
        val token = getAnonymousToken.execute()
        anonymousTokenStorage.saveToken(token)
        passwordTokenStorage.saveToken(null)
    }
}

/**
 * Writes into the default preferences file rather than the named file from
 * provideSharedPreferences; storageKey selects the entry.
 */
fun providePasswordTokenStorage(
    context: Context,
    gson: Gson,
    storageKey: String,
    userLogoutReportingService: UserLogoutReportingService,
): TokenStorageImpl {
    val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    val serializer = GsonSerializer(gson)
    return TokenStorageImpl(defaultSharedPreferences, serializer, storageKey, userLogoutReportingService)
}

/**
 * build() takes a snapshot of the builder, so changes made to baseOkHttpClient after this call do
 * not reach the returned client.
 */
fun provideAuthenticatedOkHttpClient(
    baseOkHttpClient: OkHttpClient.Builder,
    tokenParam: TokenParam,
): OkHttpClient = OAuthClientFactory.create(baseOkHttpClient.build(), tokenParam)

/**
 * Separate file from the default shared store, so tooltip entries never collide with keys in the
 * other preference files.
 */
fun provideTooltipPreferences(context: Context): SharedPreferences =
    provideSharedPreferences(context, "com.weldaza.namastefitness.tooltips")

/**
 * Development and any other environment use the environment's own legacyApiUrl string. toHttpUrl
 * throws IllegalArgumentException if that string is not a valid http or https URL.
 */
fun provideLegacyApiBaseUrl(environmentManager: EnvironmentManager): HttpUrl =
    when (environmentManager.environment) {
        Environment.PRODUCTION -> LegacyApi.Environment.PROD.baseUrl
        Environment.INTEGRATION -> LegacyApi.Environment.STAGING.baseUrl
        else -> environmentManager.environment.legacyApiUrl.toHttpUrl()
    }

/**
 * Birth date between 120 and 13 years ago.
 */
fun createMinimumAgeBirthdateRule(
    getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
): BirthdateRule {
    // For someone born exactly 12 years ago, the birth date falls after latestDate (today minus 13
    // years), so it lies outside this range. The lambda reads isBirthDateRequired from its
    // receiver to decide whether the field is mandatory.
    val earliestDate = LocalDate.now().minusYears(120L)
    val latestDate = LocalDate.now().minusYears(13L)
    return BirthdateRule(getRequiredSubscriberProfileFields, earliestDate, latestDate) { isBirthDateRequired }
}

/**
 * Birth date between 120 years ago and today.
 */
fun createAnyAgeBirthdateRule(
    getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
): BirthdateRule {
    // Same lower bound as the minimum-age rule; only the upper bound moves to today, so any past
    // date within 120 years is in range.
    val earliestDate = LocalDate.now().minusYears(120L)
    val latestDate = LocalDate.now()
    return BirthdateRule(getRequiredSubscriberProfileFields, earliestDate, latestDate) { isBirthDateRequired }
}

/**
 * Unlike provideTokenDroppedListener, this callback only fetches and stores a new anonymous token.
 * It neither logs the user out nor clears the password token. It also passes an
 * EnvironmentAuthConfig built from the current environment.
 */
fun provideAnonymousTokenParam(
    environmentManager: EnvironmentManager,
    getAnonymousToken: AnonymousTokenProvider,
    anonymousTokenStorage: AnonymousUserTokenStorage,
): TokenParam {
    val authConfig = EnvironmentAuthConfig(environmentManager.environment)
    val tokenDroppedListener: () -> Unit = {
        runBlocking {
            val token = getAnonymousToken.execute()
            anonymousTokenStorage.saveToken(token)
        }
    }
    return TokenParam(
        environmentManager.environment.clientConfiguration,
        anonymousTokenStorage,
        tokenDroppedListener,
        1L,
        TimeUnit.MINUTES,
        authConfig,
    )
}

/**
 * Upgrading from version 23 to 24 runs the explicit migration. Any other upgrade path without a
 * registered migration drops and recreates all tables, losing stored data.
 */
fun provideDatabase(context: Context): BmaDatabase =
    Room.databaseBuilder(context, BmaDatabase::class.java, "appdatabase.db")
        .addMigrations(object : Migration(23, 24) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds a nullable TEXT column, so existing purchase_history rows get NULL for
                // site_id.
                database.execSQL("ALTER TABLE purchase_history ADD COLUMN site_id TEXT")
            }
        })
        .fallbackToDestructiveMigration()
        .build()

/**
 * Same one-minute value as provideAnonymousTokenParam, but without an auth config argument.
 */
fun provideTokenParam(
    clientConfiguration: ClientConfiguration,
    anonymousUserTokenStorage: AnonymousUserTokenStorage,
    tokenDroppedListener: () -> Unit,
): TokenParam = TokenParam(clientConfiguration, anonymousUserTokenStorage, tokenDroppedListener, 1L, TimeUnit.MINUTES)

fun provideTagLogger(baseTag: String): TagLogger = TagLogger(baseTag)

/**
 * Only PRODUCTION maps to the production checkout URL. Integration, development and every other
 * value use staging.
 */
fun provideCheckoutApiBaseUrl(environmentManager: EnvironmentManager): HttpUrl =
    if (environmentManager.environment == Environment.PRODUCTION) {
        CheckoutApi.Environment.PROD.baseUrl
    } else {
        CheckoutApi.Environment.STAGING.baseUrl
    }

/**
 * Same mapping as provideApiBaseUrl: unlisted environments fall back to production.
 */
fun provideConnectBaseUrl(environmentManager: EnvironmentManager): HttpUrl =
    when (environmentManager.environment) {
        Environment.PRODUCTION -> ConnectEnvironment.PROD.baseUrl
        Environment.INTEGRATION -> ConnectEnvironment.STAGING.baseUrl
        Environment.DEVELOPMENT -> ConnectEnvironment.DEVELOPMENT.baseUrl
        else -> ConnectEnvironment.PROD.baseUrl
    }

/**
 * The same MbDataService supplies the service configuration and is set as the data manager's
 * delegate before the manager is wrapped in MbDataClient.
 */
fun provideMbDataClient(
    environmentManager: EnvironmentManager,
    context: Application,
    mbDataService: MbDataService,
): MbDataClient {
    val dataManager = MbDataManager.getInstance(
        EnvironmentConfig(environmentManager.environment),
        mbDataService.serviceConfiguration,
        context,
    ).apply { setDelegate(mbDataService) }
    return MbDataClient(environmentManager, dataManager)
}

fun provideClock(): Clock = DefaultClock.INSTANCE

fun provideDefaultSharedPreferences(context: Context): SharedPreferences =
    PreferenceManager.getDefaultSharedPreferences(context)

/**
 * Restores the saved endpoint selection before creating the environment manager.
 */
fun provideEnvironmentManager(context: Context): EnvironmentManager {
    // The stored name must match an Environment constant exactly, or valueOf throws
    // IllegalArgumentException. If nothing is stored, the PRODUCTION name is used.
    // EnvironmentSettings is updated before DefaultEnvironmentManager is constructed.
    val endpoint = context.getSharedPreferences("FMAPref", Context.MODE_PRIVATE)
        .getString("endpoint", Environment.PRODUCTION.name)
    if (endpoint != null) {
        EnvironmentSettings.setEnvironment(Environment.valueOf(endpoint))
    }
    return DefaultEnvironmentManager()
}

fun provideRemoteConfig(): FirebaseRemoteConfig {
    val remoteConfig = Firebase.remoteConfig
    // setDefaultsAsync returns at once and applies the XML defaults in the background, so values
    // read immediately afterwards may not yet include them.
    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    return remoteConfig
}

/**
 * DEVELOPMENT has no backend entry of its own and goes to production through the else branch.
 */
fun provideBackendBaseUrl(environmentManager: EnvironmentManager): HttpUrl =
    when (environmentManager.environment) {
        Environment.PRODUCTION -> BackendUrlEnvironment.PROD.baseUrl
        Environment.INTEGRATION -> BackendUrlEnvironment.STAGING.baseUrl
        else -> BackendUrlEnvironment.PROD.baseUrl
    }

fun provideGson(): Gson = GsonBuilder().create()

fun provideGsonConverterFactory(gson: Gson): GsonConverterFactory = GsonConverterFactory.create(gson)

/**
 * Shares the default preferences file with the password token storage and StringPreferences; only
 * storageKey separates their entries.
 */
fun provideBooleanPreferences(context: Context, storageKey: String): BooleanPreferences {
    val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    return BooleanPreferences(defaultSharedPreferences, storageKey)
}

fun provideStringPreferences(context: Context, storageKey: String): StringPreferences {
    val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    return StringPreferences(defaultSharedPreferences, storageKey)
}

fun provideJsonSerializer(gson: Gson): JsonSerializer = GsonJsonSerializer(gson)

/**
 * Every environment except PRODUCTION and INTEGRATION uses one fixed literal URL, parsed each time
 * this is called.
 */
fun provideIdentityBaseUrl(environmentManager: EnvironmentManager): HttpUrl =
    when (environmentManager.environment) {
        Environment.PRODUCTION -> IdentityApi.Environment.PROD.baseUrl
        Environment.INTEGRATION -> IdentityApi.Environment.STAGING.baseUrl
        else -> "https://www.staging.auth-service.example/identity-sandbox/legacy/".toHttpUrl()
    }

/**
 * Bare builder with no interceptors, unlike provideBaseOkHttpClientBuilder.
 */
fun provideOkHttpClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()

/**
 * OkHttp runs application interceptors in the order added, so NetworkStatusInterceptor sees each
 * request first and LoggingInterceptor sees it last, after UserAgentInterceptor.
 */
fun provideBaseOkHttpClientBuilder(networkMonitor: NetworkMonitor): OkHttpClient.Builder =
    OkHttpClient.Builder()
        .addInterceptor(NetworkStatusInterceptor(networkMonitor))
        .addInterceptor(UserAgentInterceptor(UserAgentProvider.userAgent))
        .addInterceptor(LoggingInterceptor)

fun providePasswordValidator(): PasswordValidator = PasswordValidator()

/**
 * Any environment other than PRODUCTION, including development, maps to STAGING.
 */
fun provideApiEnvironment(environmentManager: EnvironmentManager): ApiConfig.Environment =
    if (environmentManager.environment == Environment.PRODUCTION) {
        ApiConfig.Environment.PROD
    } else {
        ApiConfig.Environment.STAGING
    }

fun provideBookingApi(okHttpClient: OkHttpClient, environment: ApiConfig.Environment): BookingApi =
    ApiServiceFactory.create(okHttpClient, environment = environment)

/**
 * ProfileRules receives its rules positionally, so the order of arguments must match its
 * constructor. Swapping two ProfileFieldRule values would still compile but would validate the
 * wrong fields.
 */
fun provideProfileRules(
    worldRegionsRepository: WorldRegionsRepository,
    getGenderOptions: GetGenderOptions,
    getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
    getLiabilityWaiver: GetLiabilityWaiver,
    getReferralTypes: GetReferralTypes,
): ProfileRules {
    val liabilityWaiverRule = LiabilityWaiverRule(getLiabilityWaiver)
    val firstNameRule = ProfileFieldRule(getRequiredSubscriberProfileFields) { isFirstNameRequired }
    val middleNameRule = ProfileFieldRule(getRequiredSubscriberProfileFields) { isMiddleNameRequired }
    val lastNameRule = ProfileFieldRule(getRequiredSubscriberProfileFields) { isLastNameRequired }
    val regionRule = RegionRule(worldRegionsRepository)
    val addressRule = ProfileFieldRule(getRequiredSubscriberProfileFields) { isAddressRequired }
    val cityRule = ProfileFieldRule(getRequiredSubscriberProfileFields) { isCityRequired }
    val provinceRule = ProvinceRule(getRequiredSubscriberProfileFields, worldRegionsRepository)
    val postalCodeRule = ProfileFieldRule(getRequiredSubscriberProfileFields) { isPostalCodeRequired }
    // The three contact rules and emailRule all read isContactInfoRequired, so one flag makes all
    // four mandatory or optional together.
    val firstContactRule = ProfileFieldRule(getRequiredSubscriberProfileFields) { isContactInfoRequired }
    val secondContactRule = ProfileFieldRule(getRequiredSubscriberProfileFields) { isContactInfoRequired }
    val thirdContactRule = ProfileFieldRule(getRequiredSubscriberProfileFields) { isContactInfoRequired }
    // Email text is checked against the Android EMAIL_ADDRESS pattern converted to a Kotlin Regex.
    val emailRule = EmailRule(
        getRequiredSubscriberProfileFields,
        PatternsCompat.EMAIL_ADDRESS.toRegex(),
    ) { isContactInfoRequired }
    val genderRule = GenderRule(getRequiredSubscriberProfileFields, getGenderOptions)
    val referralRule = ReferralRule(getRequiredSubscriberProfileFields, getReferralTypes)
    // Both emergency-contact list rules receive the one-element list "N/A" together with their own
    // required flag.
    val emergencyContactRule = ListFieldRule(listOf("N/A"), getRequiredSubscriberProfileFields) {
        isEmergencyContactRequired
    }
    val emergencyContactPhoneRule = ProfileFieldRule(getRequiredSubscriberProfileFields) {
        isEmergencyContactPhoneRequired
    }
    val emergencyContactRelationshipRule = ListFieldRule(listOf("N/A"), getRequiredSubscriberProfileFields) {
        isEmergencyContactRelationshipRequired
    }
    // Typed on Boolean and placed between the emergency-contact rules and the two birthdate rules
    // in the ProfileRules argument list.
    val emptyValidator = FieldValidator.Empty<Boolean>()
    val minimumAgeBirthdateRule = createMinimumAgeBirthdateRule(getRequiredSubscriberProfileFields)
    val anyAgeBirthdateRule = createAnyAgeBirthdateRule(getRequiredSubscriberProfileFields)
    return ProfileRules(
        liabilityWaiverRule,
        firstNameRule,
        middleNameRule,
        lastNameRule,
        regionRule,
        addressRule,
        cityRule,
        provinceRule,
        postalCodeRule,
        firstContactRule,
        secondContactRule,
        thirdContactRule,
        emailRule,
        genderRule,
        referralRule,
        emergencyContactRule,
        emergencyContactPhoneRule,
        emergencyContactRelationshipRule,
        emptyValidator,
        minimumAgeBirthdateRule,
        anyAgeBirthdateRule,
    )
}
