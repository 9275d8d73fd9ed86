/*
 * Turns two callback-based calls on an injected ErrorHandler into suspending functions. Each call
 * runs inside suspendCancellableCoroutine. It resumes with true from the success listener and
 * throws the Volley error from the error listener. A completed call therefore yields true or an
 * exception, and never false.
 */
package app.remote

import app.model.AppointmentEligibility
import app.services.ErrorHandler
import com.android.volley.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class AppointmentServiceImpl(private val appointmentService: ErrorHandler) : AppointmentEligibility {
    override suspend fun isAppointmentEligible(appointmentId: Long, userId: String, siteId: String): Boolean {
        return suspendCancellableCoroutine { continuation ->
            appointmentService.checkAppointmentEligibility(
                appointmentId,
                userId,
                siteId,
                Response.Listener {
                    // The response content is not read: reaching the success listener alone counts
                    // as eligible.
                    continuation.resume(true)
                },
                Response.ErrorListener {
                    // Any error the service reports is thrown to the caller rather than being
                    // turned into false.
                    continuation.resumeWithException(it)
                }
            )
        }
    }

    /**
     * A cancel the service accepts resolves to true; a refused one arrives through the error
     * listener and is thrown to the caller.
     */
    override suspend fun cancelAppointment(classId: Long, userId: String, reason: String?): Boolean =
        suspendCancellableCoroutine { continuation ->
            appointmentService.cancelAppointment(
                classId,
                userId,
                reason,
                Response.Listener { continuation.resume(true) },
                Response.ErrorListener { continuation.resumeWithException(it) }
            )
        }
}
