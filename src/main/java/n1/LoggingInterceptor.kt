/*
 * OkHttp interceptor that logs one debug line before each call and one after it.
 */
package n1

import app.logging.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each call and its reply code to the app's [Logger].
 */
object LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Logger.debug("--> %s %s", request.method, request.url)
        // If proceed throws, no reply line is logged and the error reaches the caller.
        val response = chain.proceed(request)
        Logger.debug("<-- %d %s", response.code, request.url)
        return response
    }
}
