package app.services

import android.net.Uri
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
 * The server's appointment service, over the app's Volley queue: whether a user may book an
 * appointment at a site, and the cancel of a user's appointment. Each call answers through its
 * listeners; a refused call arrives at the error listener.
 */
class ErrorHandler(private val dataService: DataService, private val baseUrl: String) {

    fun checkAppointmentEligibility(
        appointmentId: Long,
        userId: String,
        siteId: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) {
        val url = Uri.parse(baseUrl).buildUpon()
            .appendEncodedPath("appointments/$appointmentId/eligibility")
            .appendQueryParameter("userId", userId)
            .appendQueryParameter("siteId", siteId)
            .build().toString()
        dataService.getRequestQueue().add(StringRequest(Request.Method.GET, url, listener, errorListener))
    }

    fun cancelAppointment(
        appointmentId: Long,
        userId: String,
        reason: String?,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) {
        val url = Uri.parse(baseUrl).buildUpon()
            .appendEncodedPath("appointments/$appointmentId")
            .appendQueryParameter("userId", userId)
            .apply { if (reason != null) appendQueryParameter("reason", reason) }
            .build().toString()
        dataService.getRequestQueue().add(StringRequest(Request.Method.DELETE, url, listener, errorListener))
    }
}
