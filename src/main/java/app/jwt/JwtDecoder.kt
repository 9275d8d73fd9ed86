/*
 * Any failure gives null through runCatching: a missing second part, bad base64url or bad JSON.
 */
package app.jwt

import app.api.model.IdentityJwtPayload
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import java.util.Base64

/**
 * Reads the identity claims out of an access token, a JSON web token: its middle part is the
 * base64url JSON of the claims.
 */
object JwtDecoder {

    /** Null when the token is not a JSON web token or its claims cannot be read. */
    fun decode(token: AccessToken, gson: Gson): IdentityJwtPayload? = runCatching {
        // A token with no dot has no second part; index 1 then throws, and runCatching turns that
        // into null.
        val payload = token.access_token.split(".")[1]
        // The URL decoder accepts the unpadded form that tokens use; the bytes are read in the
        // platform charset.
        val json = String(Base64.getUrlDecoder().decode(payload))
        gson.fromJson(json, IdentityJwtPayload::class.java)
    }.getOrNull()
}
