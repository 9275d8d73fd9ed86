/*
 * Builds one Retrofit instance at construction, bound to the configured base address and HTTP
 * client.
 */
package api

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Retrofit for the app's server, built from [config] on [httpClient].
 */
class ApiClient(config: Config, httpClient: OkHttpClient) {
    /**
     * Retrofit rejects a base URL without a trailing slash here, at construction.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(config.baseUrl)
        .client(httpClient)
        .build()

    /**
     * [baseUrl] must end with a slash, since endpoint paths are resolved against it.
     */
    data class Config(val baseUrl: String)
}
