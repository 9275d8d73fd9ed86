/*
 * Contract for acting on classes and visits: leaving a waitlist, hiding or showing a class,
 * cancelling a visit and reading type and payment status.
 */
package app.model

import com.mindbodyonline.domain.ClassPaymentStatus
import com.mindbodyonline.domain.ClassTypeObject

interface ClassRepository {

    suspend fun removeFromWaitlist(waitlistId: Long, siteId: String): Boolean

    /**
     * These return Unit, so a failure can only reach the caller as a thrown exception.
     */
    suspend fun hideClass(classId: Long)
    suspend fun showClass(classId: Long)

    suspend fun cancelVisit(visitId: Long, siteId: String): Boolean
    suspend fun getClassType(classId: Long, subscriberId: Long): ClassTypeObject
    suspend fun getClassPaymentStatus(classId: Long, subscriberId: Long): ClassPaymentStatus
}
