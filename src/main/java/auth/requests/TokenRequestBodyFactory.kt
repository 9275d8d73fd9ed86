/*
 * Turns a grant's fields into an OkHttp form body.
 */
package auth.requests

import okhttp3.FormBody
import okhttp3.RequestBody

/** Encodes a token grant as the form body of the token request. */
class TokenRequestBodyFactory {
    fun createBody(request: AuthorizationRequest): RequestBody =
        FormBody.Builder().apply {
            // One form field per map entry, in the map's iteration order; FormBody.Builder
            // URL-encodes names and values.
            request.fields.forEach { (name, value) -> add(name, value) }
        }.build()
}
