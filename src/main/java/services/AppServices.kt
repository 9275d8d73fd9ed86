/*
 * Keeps one app-wide ApiClient built from an HTTP client and a config that are set separately.
 * Both setters must run before start; otherwise start throws UninitializedPropertyAccessException.
 * Reading apiClient throws the same exception until start has run.
 */
package services

import api.ApiClient
import okhttp3.OkHttpClient

/**
 * Holds the app-wide API client. The HTTP client and config are set first, then [start] builds the
 * client from them.
 */
object AppServices {
    private lateinit var httpClient: OkHttpClient
    private lateinit var apiConfig: ApiClient.Config

    lateinit var apiClient: ApiClient
        private set

    fun setHttpClient(client: OkHttpClient) {
        httpClient = client
    }

    fun setApiConfig(config: ApiClient.Config) {
        apiConfig = config
    }

    fun start() {
        apiClient = ApiClient(apiConfig, httpClient)
    }
}
