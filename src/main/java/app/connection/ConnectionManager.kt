/*
 * A process-wide singleton that queues typed Volley requests on the RequestQueue fetched from the
 * service locator.
 */
package app.connection

import app.network.ObjectRequest
import com.android.volley.RequestQueue
import com.android.volley.Response
import di.ServiceLocator

/**
 * Sends JSON requests through the app's Volley queue (the RequestQueue that Koin holds); the reply
 * is read with Gson into the given class and handed to the listener.
 */
class ConnectionManager private constructor() {

    fun <T> requestJson(
        method: Int,
        url: String,
        responseType: Class<T>,
        headers: Map<String, String>,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener,
    ) {
        // The queue is looked up on every call. The request carries an empty param map, so only
        // the given headers go with it.
        ServiceLocator.get(RequestQueue::class.java).add(
            ObjectRequest(method, url, responseType, headers, emptyMap(), listener, errorListener)
        )
    }

    companion object {
        private val instance = ConnectionManager()

        @JvmStatic
        fun getInstance(): ConnectionManager = instance
    }
}
