/*
 * Implements each class operation on a different back end: a callback-based JSON request, the
 * visits repository, the SOAP class service, or local preferences. Results of the site-scoped
 * operations are reduced to booleans, while class reads return what the service gives. Hidden
 * classes live in one string set of class ids, rewritten whole on each change.
 */
package core.data

import android.content.SharedPreferences
import app.connection.ConnectionManager
import app.data.VisitRepository
import app.domain.GetSelectedUserIdentityInfo
import app.helpers.UrlBuilder
import app.model.ClassRepository
import app.service.ClassService
import com.android.volley.Request
import com.android.volley.Response
import com.mindbodyonline.domain.ClassPaymentStatus
import com.mindbodyonline.domain.ClassTypeObject
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The class operations of a site for the selected user: leaving a waitlist (DELETE on the user's
 * waitlist entry, UrlBuilder.getWaitlistEntryUrl, with the site's headers), cancelling a visit
 * (the visits repository's cancel), a class and its payment status (the SOAP class service), and
 * the classes the user hid on this device (kept in [hiddenClasses], as no server call holds them).
 * Site-scoped calls answer false when the server refuses them.
 */
class SiteClassRepositoryImpl(
    private val classService: ClassService,
    private val visitRepository: VisitRepository,
    private val selectedUser: GetSelectedUserIdentityInfo,
    private val hiddenClasses: SharedPreferences,
) : ClassRepository {

    override suspend fun removeFromWaitlist(waitlistId: Long, siteId: String): Boolean {
        // Without a selected user, no request is sent and the answer is false.
        val userId = selectedUser()?.getUserId()?.value ?: return false
        // Turns the callback request into a suspension: the success listener resumes with true and
        // the error listener with false. The response is requested as Any and never read.
        return suspendCancellableCoroutine { continuation ->
            ConnectionManager.getInstance().requestJson(
                Request.Method.DELETE,
                UrlBuilder.getWaitlistEntryUrl(userId, waitlistId),
                Any::class.java,
                UrlBuilder.getCurrentUserSiteHeaders(siteId),
                Response.Listener { continuation.resume(true) },
                Response.ErrorListener { continuation.resume(false) },
            )
        }
    }

    override suspend fun hideClass(classId: Long) {
        // Builds a new set instead of changing the one getStringSet returned, which must not be
        // modified. Hiding an id that is already hidden leaves the set as it was, and apply()
        // writes in the background.
        hiddenClasses.edit().putStringSet(HIDDEN, hidden() + classId.toString()).apply()
    }

    override suspend fun showClass(classId: Long) {
        // Showing an id that is not hidden leaves the set unchanged.
        hiddenClasses.edit().putStringSet(HIDDEN, hidden() - classId.toString()).apply()
    }

    /**
     * An unset key reads as an empty set.
     */
    private fun hidden(): Set<String> = hiddenClasses.getStringSet(HIDDEN, null).orEmpty()

    override suspend fun cancelVisit(visitId: Long, siteId: String): Boolean = try {
        visitRepository.cancelVisit(siteId, visitId)
        true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        false
    }

    /**
     * The class's name and times, site and program; a class without a start or end time has its
     * time to be decided.
     */
    override suspend fun getClassType(classId: Long, subscriberId: Long): ClassTypeObject {
        val classData = classService.getClassType(classId, subscriberId)
        // The site and program ids are null when the location or the program is absent.
        return ClassTypeObject(
            classData.classDescription?.name,
            classData.startDateTime,
            classData.endDateTime,
            classData.startDateTime == null || classData.endDateTime == null,
            classData.location?.siteId?.toLong(),
            classData.classDescription?.program?.id?.toLong(),
        )
    }

    /**
     * Returned as the class service gives it.
     */
    override suspend fun getClassPaymentStatus(classId: Long, subscriberId: Long): ClassPaymentStatus =
        classService.getClassPaymentStatus(classId, subscriberId)

    private companion object {
        const val HIDDEN = "hidden_class_ids"
    }
}
