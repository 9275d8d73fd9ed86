/*
 * Describes which detail screen to open, as a class, enrollment or appointment instance paired
 * with its site id. Each subclass defines equality and hashing by hand over both ids, so two
 * instances of the same subclass with equal ids compare equal and can serve as map keys.
 */
package app.session

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
sealed class ViewDetails {

    @StabilityInferred(parameters = 0)
    class ClassDetails(
        val classInstanceId: Long,
        val siteId: Long
    ) : ViewDetails() {
        /**
         * The type check means a ClassDetails never equals an EnrollmentDetails or
         * AppointmentDetails, even with identical ids.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ClassDetails) return false
            if (classInstanceId != other.classInstanceId) return false
            if (siteId != other.siteId) return false
            return true
        }

        override fun hashCode(): Int {
            // For example ids 2 and 3 give 2 * 31 + 3 = 65, since a small non-negative Long hashes
            // to its own value.
            var result = classInstanceId.hashCode()
            result = 31 * result + siteId.hashCode()
            return result
        }

        override fun toString(): String {
            // The printed name carries a View prefix, unlike the class name.
            return "ViewClassDetails(classInstanceId=$classInstanceId, siteId=$siteId)"
        }
    }

    @StabilityInferred(parameters = 0)
    class EnrollmentDetails(
        val enrollmentInstanceId: Long,
        val siteId: Long
    ) : ViewDetails() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EnrollmentDetails) return false
            if (enrollmentInstanceId != other.enrollmentInstanceId) return false
            if (siteId != other.siteId) return false
            return true
        }

        override fun hashCode(): Int {
            // Same 31-based combination as ClassDetails, so equal id pairs hash alike across
            // subclasses while equals still tells them apart.
            var result = enrollmentInstanceId.hashCode()
            result = 31 * result + siteId.hashCode()
            return result
        }

        override fun toString(): String {
            return "ViewEnrollmentDetails(enrollmentInstanceId=$enrollmentInstanceId, siteId=$siteId)"
        }
    }

    @StabilityInferred(parameters = 0)
    class AppointmentDetails(
        val appointmentVisitId: Long,
        val siteId: Long
    ) : ViewDetails() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AppointmentDetails) return false
            if (appointmentVisitId != other.appointmentVisitId) return false
            if (siteId != other.siteId) return false
            return true
        }

        override fun hashCode(): Int {
            var result = appointmentVisitId.hashCode()
            result = 31 * result + siteId.hashCode()
            return result
        }

        /**
         * Likewise prefixed, e.g. ViewAppointmentDetails(appointmentVisitId=7, siteId=1).
         */
        override fun toString(): String {
            return "ViewAppointmentDetails(appointmentVisitId=$appointmentVisitId, siteId=$siteId)"
        }
    }
}
