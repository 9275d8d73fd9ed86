package app.helpers

import android.util.Base64
import com.weldaza.fma.Application
import com.weldaza.namastefitness.R
import di.SERVER_URL_PROPERTY

/**
 * The servers of one environment. Names match [AppEnvironment]'s. Every environment's server is the
 * one that the setting names (system property fma.server.url, else the string server_base_url),
 * read when this class is first used; URLs end with a slash.
 */
enum class ServerEnvironment(scope: String) {
    PRODUCTION("fma.api"),
    INTEGRATION("fma.api.integration"),
    DEVELOPMENT("fma.api.development");

    @JvmField val connectServerUrl: String = serverUrl()
    @JvmField val apiUrl: String = serverUrl() + "api/"
    @JvmField val authUrl: String = serverUrl()
    @JvmField val authScope: String = scope
    /** Base64 of the OAuth client's id and secret, as createTokenRequest sends them. */
    @JvmField val basicAuthHeader: String =
        Base64.encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".toByteArray(), Base64.NO_WRAP)
}

private fun serverUrl(): String {
    val url = System.getProperty(SERVER_URL_PROPERTY)
        ?: Application.instance.getString(R.string.server_base_url)
    return if (url.endsWith("/")) url else "$url/"
}
