/*
 * Both calls queue plain StringRequests on DataService's queue, so the listeners receive the raw
 * reply text, unparsed. Nothing here inspects the reply; success or failure is left to the
 * listeners.
 */
package app.services

import app.helpers.UrlBuilder
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
 * The server's appointment service, over the app's Volley queue and UrlBuilder's endpoints:
 * whether a user may book an appointment at a site, and the cancel of a user's appointment. Each
 * call answers through its listeners; a refused call arrives at the error listener.
 */
class ErrorHandler(private val dataService: DataService) {

    /**
     * A GET whose URL is built from the appointment id and the user id.
     */
    fun checkAppointmentEligibility(
        appointmentId: Long,
        userId: String,
        siteId: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) {
        val url = UrlBuilder.getAppointmentUrl(appointmentId, userId)
        // The anonymous subclass sends siteId as the SiteId header, and that is the only header it
        // sets.
        dataService.getRequestQueue().add(object : StringRequest(Request.Method.GET, url, listener, errorListener) {
            override fun getHeaders(): Map<String, String> = mapOf("SiteId" to siteId)
        })
    }

    fun cancelAppointment(
        appointmentId: Long,
        userId: String,
        reason: String?,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) {
        val url = UrlBuilder.getCancelAppointmentUrl(userId, appointmentId)
        // The reason is posted as a form field only when one is given; with a null reason the
        // request has no params.
        dataService.getRequestQueue().add(object : StringRequest(Request.Method.POST, url, listener, errorListener) {
            override fun getParams(): Map<String, String> = reason?.let { mapOf("reason" to it) }.orEmpty()
        })
    }
}
