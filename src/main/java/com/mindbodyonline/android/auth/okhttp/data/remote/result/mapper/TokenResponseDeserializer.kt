/*
 * Reads the whole body as UTF-8 text, lets Gson map it onto the OAuth field names, and converts
 * the result with toAccessToken.
 */
package com.mindbodyonline.android.auth.okhttp.data.remote.result.mapper

import app.auth.mapping.toAccessToken
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.data.remote.result.OAuthAccessToken
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import okio.BufferedSource

/**
 * Reads the token endpoint's JSON reply into an [AccessToken] issued now.
 */
class TokenResponseDeserializer(private val gson: Gson) {
    /**
     * Consumes the source fully; malformed JSON surfaces to the caller as Gson's exception.
     */
    fun deserialize(source: BufferedSource): AccessToken =
        gson.fromJson(source.readUtf8(), OAuthAccessToken::class.java).toAccessToken()
}
