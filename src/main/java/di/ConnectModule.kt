package di

import api.ApiClient
import app.api.connect.createEnrollmentService
import app.api.connect.createUserService
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.dsl.module

/**
 * The Connect services (user: subscriber profile, enrollments, purchase history; enrollment
 * schedules) on the server setting's connect-api/rest/ path, over the shared HTTP client.
 */
internal val connectModule = module {
    single { createUserService(connectHttpClient(), connectBaseUrl(get<ApiClient.Config>().baseUrl)) }
    single { createEnrollmentService(connectHttpClient(), connectBaseUrl(get<ApiClient.Config>().baseUrl)) }
}

private fun org.koin.core.scope.Scope.connectHttpClient(): OkHttpClient =
    getOrNull<OkHttpClient>(okHttpQualifier()) ?: OkHttpClient()

/** The Connect API's base on the server at [serverUrl] (which ends with a slash). */
internal fun connectBaseUrl(serverUrl: String) = "${serverUrl}connect-api/rest/".toHttpUrl()
