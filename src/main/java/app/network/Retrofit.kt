package app.network

import app.api.connect.DateToStringConverterFactory
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A Retrofit on [baseUrl] over [okHttpClient]: JSON bodies through Gson, and dates in paths and
 * queries as "yyyy-MM-dd'T'HH:mm:ss" (DateToStringConverterFactory).
 */
fun retrofit(okHttpClient: OkHttpClient, baseUrl: HttpUrl): Retrofit =
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(DateToStringConverterFactory.createFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
