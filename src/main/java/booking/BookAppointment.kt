/*
 * Wraps the callback-based SOAP AddAppointmentRequest in a suspend call: the request fields are
 * copied into AddAppointmentParams, the request runs, and its callbacks resume the coroutine with
 * a BookingResult.
 */
package booking

import app.lorrenor.soap.AddAppointmentRequest
import bookingrequest.BookAppointmentRequest
import com.android.volley.VolleyError
import domain.BookingResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import params.SoapBodies

/** Books a new appointment for the signed-in client with the SOAP appointment service. */
class BookAppointment {
    /**
     * A Volley error becomes Failed with that error; a reply counts as Booked only when its
     * errorCode is 200, and any other code, say 400, gives Failed with an IllegalStateException of
     * the reply's message.
     */
    suspend fun bookAppointment(request: BookAppointmentRequest): BookingResult =
        suspendCancellableCoroutine { continuation ->
            val soapRequest = AddAppointmentRequest(
                SoapBodies.AddAppointmentParams(
                    request.sessionTypeId,
                    request.staffId,
                    request.locationId,
                    request.startTime,
                    request.endTime,
                    request.notes
                ),
                { error: VolleyError -> continuation.resume(BookingResult.Failed(error)) },
                { response ->
                    continuation.resume(
                        if (response.errorCode == 200) BookingResult.Booked
                        else BookingResult.Failed(IllegalStateException(response.message))
                    )
                }
            )
            // Registered before execute, so cancelling the calling coroutine also cancels the
            // network request.
            continuation.invokeOnCancellation { soapRequest.cancel() }
            soapRequest.execute()
        }
}
