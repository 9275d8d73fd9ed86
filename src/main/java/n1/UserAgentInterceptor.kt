/*
 * Rebuilds each outgoing OkHttp request with the given User-Agent header, replacing any existing
 * one, then proceeds.
 */
package n1

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every call with the app's User-Agent header.
 */
class UserAgentInterceptor(private val userAgent: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
}
