/*
 * Declares only the values that token grants read; the implementation decides where each one comes
 * from.
 */
package com.mindbodyonline.android.auth.okhttp.domain.model

/**
 * An OAuth client: where its token grants go, the basic Authorization header it sends with them and
 * the scope it asks for.
 */
interface ClientConfiguration {
    val tokenGrantUrl: String
    val basicToken: String
    val scope: String
}
