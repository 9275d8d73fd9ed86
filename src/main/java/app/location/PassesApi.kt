/*
 * Builds and enqueues GET requests for a user's passes, decoding each reply into an
 * AccountSummary. Every call reads the base URL and API key from the provider at that moment,
 * appends the path and query parameters, attaches the default headers and hands the request to the
 * data service, which also receives any auth token set here.
 */
package app.location

import android.net.Uri

import com.android.volley.Request
import com.android.volley.Response

import app.api.model.AccountSummary
import app.model.ApiProvider
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import app.remote.ApiRequest
import app.services.DataService

class PassesApi(
    private val environmentManager: ApiProvider,
    private val dataService: DataService,
) {
    /**
     * A getter rather than a stored map, so each read asks the provider again and picks up a
     * changed environment.
     */
    private val defaultHeaders: Map<String, String>
        get() {
            val api = environmentManager.getApi()
            return mapOf(
                API_KEY to api.apiKey,
                "Content-Type" to "application/json"
            )
        }

    fun requestPasses(
        userId: String,
        params: Map<String, Any>,
        listener: (AccountSummary) -> Unit,
        onError: ((Throwable) -> Unit)?
    ): ApiRequest<AccountSummary> {
        val api = environmentManager.getApi()

        val builder = Uri.parse(api.baseUrl)
            .buildUpon()
            .appendPath("rest")
            .appendPath("v3")
            .appendPath("Users")
            .appendPath(userId)
            .appendPath("Passes")

        // An IntArray becomes one repeated parameter per element under the same key, e.g.
        // ids=[3,7] gives ids=3&ids=7; other values are sent once through toString.
        params.forEach { (key, value) ->
            if (value is IntArray) {
                // Only the first 80 values are sent
                value.take(80).forEach { builder.appendQueryParameter(key, it.toString()) }
            } else {
                builder.appendQueryParameter(key, value.toString())
            }
        }

        val url = builder.toString()
        val headers = defaultHeaders

        val request = ApiRequest(
            method = Request.Method.GET,
            url = url,
            response = AccountSummary::class.java,
            headers = headers,
            listener = Response.Listener<AccountSummary> { response ->
                listener(response)
            },
            errorListener = if (onError != null) {
                Response.ErrorListener { error ->
                    onError(error)
                }
            } else {
                null
            }
        )

        // The request is already queued when it is returned to the caller.
        return request.apply { dataService.enqueue(this) }
    }

    fun setAuthToken(token: AccessToken) {
        dataService.setAuthToken(token)
    }

    companion object {
        private const val API_KEY = "Api-Key"
    }
}
