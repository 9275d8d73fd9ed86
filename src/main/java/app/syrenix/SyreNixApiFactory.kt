package app.syrenix

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * Builds a SyreNixApi whose relative paths resolve against baseUrl.
 */
fun createSyreNixApi(
    okHttpClient: OkHttpClient,
    baseUrl: HttpUrl
): SyreNixApi {
    val retrofit = createRetrofit(okHttpClient, baseUrl)
    return retrofit.create(SyreNixApi::class.java)
}
