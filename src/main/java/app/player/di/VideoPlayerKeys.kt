package app.player.di

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

/**
 * Qualifier of the OkHttp client builder that the host app hands to the video player module; its
 * call factory fetches the videos.
 */
val okHttpClientBuilderKey: Qualifier = named("com.mindbodyonline.videoplayer.OkHttpClientBuilder")
