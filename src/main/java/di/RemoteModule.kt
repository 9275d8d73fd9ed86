/*
 * Builds each Connect service once, over the app's qualified OkHttp client, at a base URL derived
 * from the configured server URL.
 */
package di

import api.ApiClient
import app.api.connect.createEnrollmentService
import app.api.connect.createUserService
import app.remote.VisitApi
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Server clients beside restModule's: the Connect services (user: subscriber profile, enrollments,
 * purchase history; enrollment schedules) on the server setting's connect-api/rest/ path, over the
 * shared HTTP client; the visits and home modules API on restModule's Retrofit.
 */
internal val remoteModule = module {
    // A server URL ending in "/" gains "connect-api/rest/"; toHttpUrl throws
    // IllegalArgumentException if the result is not a valid URL.
    single { createUserService(connectHttpClient(), connectBaseUrl(get<ApiClient.Config>().baseUrl)) }
    single { createEnrollmentService(connectHttpClient(), connectBaseUrl(get<ApiClient.Config>().baseUrl)) }
    single { get<Retrofit>(named("rest")).create(VisitApi::class.java) }
}

/**
 * With no client under the qualifier, each call returns a new bare OkHttpClient, without the app's
 * interceptors.
 */
private fun org.koin.core.scope.Scope.connectHttpClient(): OkHttpClient =
    getOrNull<OkHttpClient>(okHttpQualifier()) ?: OkHttpClient()

/** The Connect API's base on the server at [serverUrl] (which ends with a slash). */
internal fun connectBaseUrl(serverUrl: String) = "${serverUrl}connect-api/rest/".toHttpUrl()
