/*
 * Gives the player module, under its key, one builder derived from the app's qualified OkHttp
 * client.
 */
package di

import app.player.di.okHttpClientBuilderKey
import okhttp3.OkHttpClient
import org.koin.dsl.module

/**
 * What the app hands to the video player module (app.player.di.videoPlayerModule): the builder of
 * its shared HTTP client, so that videos are fetched with the app's interceptors.
 */
internal val playerHostModule = module {
    // newBuilder shares the client's pool and interceptors; edits to it leave the app client
    // unchanged.
    single(okHttpClientBuilderKey) { get<OkHttpClient>(okHttpQualifier()).newBuilder() }
}
