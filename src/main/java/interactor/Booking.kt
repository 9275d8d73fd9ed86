/*
 * Both use cases share one private call that wraps the callback-based AddClientsToClassesRequest
 * in a suspending function. The request's error and response callbacks resume the coroutine, and
 * cancelling the coroutine cancels the request.
 */
package interactor

import app.lorrenor.soap.AddClientsToClassesRequest
import com.weldaza.fma.model.AddClientsToClassesResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import params.AddClientToClassParam
import params.AddClientToWaitlistParam

/** Books the signed-in client into a class (SOAP AddClientsToClasses); fails when the server refuses. */
class AddClientToClass {
    suspend operator fun invoke(param: AddClientToClassParam): AddClientsToClassesResponse =
        addClientToClass(param.classId, waitlist = false)
}

/** Puts the signed-in client on a full class's waitlist (AddClientsToClasses with Waitlist). */
class AddClientToWaitlist {
    suspend operator fun invoke(param: AddClientToWaitlistParam): AddClientsToClassesResponse =
        addClientToClass(param.classId, waitlist = true)
}

/**
 * Sends a single class id; the two callers differ only in waitlist.
 */
private suspend fun addClientToClass(classId: Long, waitlist: Boolean): AddClientsToClassesResponse =
    suspendCancellableCoroutine { continuation ->
        val request = AddClientsToClassesRequest(
            arrayOf(classId.toInt()),
            true,
            waitlist,
            { error -> continuation.resumeWithException(error) },
            { response ->
                if (response.isSuccess) {
                    // Only a successful response is returned; callers never get a refused one as a
                    // value.
                    continuation.resume(response)
                } else {
                    // A refused request becomes an exception with the server's message, or with a
                    // text naming the class when that message is null.
                    continuation.resumeWithException(IllegalStateException(response.message ?: "Class $classId not booked"))
                }
            }
        )
        // Registered before execute, so a cancellation that arrives while the request runs reaches
        // it.
        continuation.invokeOnCancellation { request.cancel() }
        // Started last, once both callbacks and the cancel hook are in place.
        request.execute()
    }
