/*
 * OkHttp interceptor that asks the network monitor before letting each call through.
 */
package n1

import app.data.NetworkMonitor
import connectivity.NoConnectivityException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fails a call with [NoConnectivityException] before it is sent when the device is offline.
 */
class NetworkStatusInterceptor(private val networkMonitor: NetworkMonitor) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Thrown before chain.proceed, so nothing is sent and no later interceptor in the chain
        // runs.
        if (!networkMonitor.isConnected()) throw NoConnectivityException()
        return chain.proceed(chain.request())
    }
}
