/*
 * Wraps the callback-based SOAP requests in suspending calls. Each call builds a request whose
 * error callback resumes with the exception and whose success callback resumes with the data. It
 * then ties coroutine cancellation to the request and executes it.
 */
package app.service

import app.lorrenor.soap.GetClassByIdRequest
import app.lorrenor.soap.GetClassesRequest
import com.mindbodyonline.domain.ClassPaymentStatus
import com.weldaza.fma.model.ClassData
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One class of the SOAP class service (GetClasses by id) for the class repository. The site is
 * the signed-in one that every SOAP request carries, so siteId and subscriberId name it only.
 */
class ClassService {

    /**
     * siteId is not used; the class is read by id alone through getClass.
     */
    suspend fun getClassType(classId: Long, siteId: Long): ClassData = getClass(classId)

    /** The class is read to check that it exists; the status carries no fields yet. */
    suspend fun getClassPaymentStatus(classId: Long, subscriberId: Long): ClassPaymentStatus {
        // An unknown id throws here, so a status is only returned for a class that exists.
        getClass(classId)
        return ClassPaymentStatus()
    }

    /** A location's classes that start from [from] on (GetClasses by location, cancelled ones left out). */
    suspend fun getClasses(locationId: Int, from: Date): List<ClassData> = suspendCancellableCoroutine { continuation ->
        val request = GetClassesRequest(
            false, true, from, null, locationId,
            { error -> continuation.resumeWithException(error) },
            { response -> continuation.resume(response.classes.orEmpty()) }
        )
        // This is registered before execute so that a cancelled coroutine also cancels the SOAP
        // request. A reply with a null classes list resumes with an empty list.
        continuation.invokeOnCancellation { request.cancel() }
        request.execute()
    }

    /**
     * Shared by getClassType and getClassPaymentStatus. It resumes with a NoSuchElementException
     * when no class in the reply has a matching id.
     */
    private suspend fun getClass(classId: Long): ClassData = suspendCancellableCoroutine { continuation ->
        val request = GetClassByIdRequest(
            classId,
            { error -> continuation.resumeWithException(error) },
            { response ->
                val found = response.classes?.firstOrNull { it.id?.toLong() == classId }
                // The reply may hold several classes, and only an id match counts. For example,
                // classId 42 with reply ids 7 and 42 resumes with the second.
                if (found != null) {
                    continuation.resume(found)
                } else {
                    continuation.resumeWithException(NoSuchElementException("Class $classId not found"))
                }
            }
        )
        continuation.invokeOnCancellation { request.cancel() }
        request.execute()
    }
}
