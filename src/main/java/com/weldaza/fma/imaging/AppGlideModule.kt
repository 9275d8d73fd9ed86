/*
 * Makes Glide load GlideUrl images through the OkHttpClient that Koin provides under
 * okHttpQualifier, instead of Glide's own network stack.
 */
package com.weldaza.fma.imaging

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import di.okHttpQualifier
import java.io.InputStream
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class AppGlideModule : com.bumptech.glide.module.AppGlideModule(), KoinComponent {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val client: OkHttpClient = get(qualifier = okHttpQualifier())
        // replace drops every loader already registered for GlideUrl to InputStream, so this
        // OkHttp loader handles all such loads.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }

    /**
     * Off, so Glide does not look for modules declared in the manifest.
     */
    override fun isManifestParsingEnabled(): Boolean = false
}
