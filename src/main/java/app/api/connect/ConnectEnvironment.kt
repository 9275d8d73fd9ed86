/*
 * Maps each Connect deployment tier to its REST base URL, parsed to HttpUrl when the enum loads,
 * and to a scope list that is empty for every tier.
 */
package app.api.connect

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Environment configuration for the Connect API.
 */
enum class ConnectEnvironment(
    private val baseUrl: HttpUrl,
    private val scopes: List<String>
) {
    /**
     * Each base URL ends in a slash, which Retrofit requires so relative paths such as
     * Enrollment/... resolve beneath rest/.
     */
    DEVELOPMENT(
        baseUrl = "https://connect.devhost.example/rest/".toHttpUrl(),
        scopes = listOf()
    ),
    STAGING(
        baseUrl = "https://stg-connect.devhost.example/rest/".toHttpUrl(),
        scopes = listOf()
    ),
    PROD(
        baseUrl = "https://connect.apihost.example/rest/".toHttpUrl(),
        scopes = listOf()
    );

    fun getBaseUrl(): HttpUrl = baseUrl
}
