/*
 * Fixes each environment's server URLs, auth scope and client credentials when the enum is first
 * loaded. All URLs come from one server setting, so the constants differ only in scope.
 */
package app.helpers

import android.util.Base64
import com.weldaza.fma.Application
import di.serverBaseUrl

/**
 * The servers of one environment. Names match [AppEnvironment]'s. Every environment's server is the
 * one that the app's server setting names (di.serverBaseUrl), read when this class is first
 * used; URLs end with a slash.
 */
enum class ServerEnvironment(scope: String) {
    PRODUCTION("fma.api"),
    INTEGRATION("fma.api.integration"),
    DEVELOPMENT("fma.api.development");

    /**
     * Each field calls serverUrl while the enum is initialized, so Application.instance must exist
     * before the first use.
     */
    @JvmField val connectServerUrl: String = serverUrl()
    /**
     * Relies on the base URL ending with a slash; without one, "api/" runs into the last path
     * segment.
     */
    @JvmField val apiUrl: String = serverUrl() + "api/"
    @JvmField val authUrl: String = serverUrl()
    @JvmField val authScope: String = scope
    /** The server of the JSON APIs that PassesApi builds its paths on. */
    @JvmField val baseUrl: String = serverUrl()
    /** The key that those APIs take in the Api-Key header. */
    @JvmField val apiKey: String = "YOUR_API_KEY"
    /** The app's OAuth client at the sign-in service, as a browser sign-in names it. */
    @JvmField val clientId: String = "YOUR_CLIENT_ID"
    /** Base64 of the OAuth client's id and secret, as createTokenRequest sends them. */
    @JvmField val basicAuthHeader: String =
        Base64.encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".toByteArray(), Base64.NO_WRAP)
}

private fun serverUrl(): String = serverBaseUrl(Application.instance)
