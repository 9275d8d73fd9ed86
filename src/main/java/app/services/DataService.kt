package app.services

import com.android.volley.RequestQueue

/**
 * The app's Volley queue, through which the JSON and SOAP requests to the server go.
 */
class DataService(private val requestQueue: RequestQueue) {
    fun getRequestQueue(): RequestQueue = requestQueue
}
