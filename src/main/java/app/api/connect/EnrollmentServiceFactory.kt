/*
 * Creates the ConnectEnrollmentService proxy through the retrofit helper, using the caller's
 * OkHttpClient and base URL.
 */
package app.api.connect

import app.network.retrofit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

fun createEnrollmentService(
    okHttpClient: OkHttpClient,
    baseUrl: HttpUrl
): ConnectEnrollmentService {
    val retrofit = retrofit(okHttpClient, baseUrl)
    return retrofit.create(ConnectEnrollmentService::class.java)
}
