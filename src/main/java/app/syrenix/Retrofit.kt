/*
 * Builds Retrofit instances with a Gson converter, and unwraps responses. An unsuccessful response
 * becomes whatever the caller's block throws.
 */
package app.syrenix

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Shared code to build all Retrofit APIs from.  This builder inserts a
 * JSON converter into its instances and otherwise leaves
 * members to be filled out as code chooses.
 */
internal fun createRetrofit(okHttpClient: OkHttpClient, baseUrl: HttpUrl): Retrofit =
    Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient)
        .baseUrl(baseUrl)
        .build()

/**
 * On a non-2xx response, block must throw, since its Nothing return type rules out falling
 * through; on success a null body still fails at the !! check.
 */
inline fun <T : Any> Response<T>.getBodyOrThrow(block: (ResponseBody?) -> Nothing): T {
    // isSuccessful holds only for 2xx codes. The error body is handed over without reading the
    // success body.
    if (!isSuccessful) {
        block(errorBody())
    }
    // This is reached only on success. A successful response without a body throws a
    // NullPointerException here.
    return body()!!
}
