/*
 * Fetches a class schedule's enrollment detail for a user and site, and its enrollment schedules.
 */
package app.data

import com.mindbodyonline.domain.EnrollmentSchedule
import app.model.EnrollmentDetail

interface EnrollmentRepository {

    /**
     * Takes no DataSource, unlike getEnrollmentSchedule.
     */
    suspend fun getEnrollmentDetail(
        classScheduleId: String,
        userId: String,
        siteId: String,
    ): EnrollmentDetail

    suspend fun getEnrollmentSchedule(
        classScheduleId: String,
        siteId: String,
        source: DataSource? = null,
    ): List<EnrollmentSchedule>
}
