/*
 * Builds a ConnectUserService proxy from a Retrofit instance bound to the given client and base
 * URL.
 */
package app.api.connect

import app.network.retrofit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

fun createUserService(
    okHttpClient: OkHttpClient,
    baseUrl: HttpUrl
): ConnectUserService {
    val retrofit = retrofit(okHttpClient, baseUrl)
    return retrofit.create(ConnectUserService::class.java)
}
