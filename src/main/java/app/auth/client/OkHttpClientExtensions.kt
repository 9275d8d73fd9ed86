/*
 * Wraps the client's own dispatcher in a DispatcherCanceller, so dropping the token cancels that
 * client's calls.
 */
package app.auth.client

import okhttp3.OkHttpClient

fun OkHttpClient.toCanceller(): DispatcherCanceller = DispatcherCanceller(dispatcher)
