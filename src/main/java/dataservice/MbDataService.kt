/*
 * Fetches one appointment over SOAP and turns the reply into either a success callback carrying
 * the appointment or an error callback.
 */
package dataservice

import app.lorrenor.soap.GetAppointmentRequest
import com.android.volley.VolleyError
import com.mindbodyonline.domain.AppointmentTypeVisit

/** The SOAP data service's calls that take callbacks, through its client. */
class MbDataService {
    private val client = Client()

    fun client(): Client = client

    class Client {
        /** One booked appointment (a visit) of a site; a reply without one is an error. */
        fun getAppointment(
            siteId: String,
            visitId: Long,
            userId: String?,
            success: (AppointmentTypeVisit) -> Unit,
            error: (VolleyError) -> Unit,
        ) {
            // The first lambda forwards request errors. The second sends a present appointment to
            // success; otherwise it builds a VolleyError from the reply's message, or "No
            // appointment" when that is null.
            GetAppointmentRequest(
                siteId,
                visitId,
                userId,
                { error(it) },
                { response ->
                    response.appointment?.let(success) ?: error(VolleyError(response.message ?: "No appointment"))
                }
            ).execute()
        }
    }
}
