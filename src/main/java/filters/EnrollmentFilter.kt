package filters

import com.weldaza.fma.model.ClassSchedule
import java.util.Date

/** Which enrollments a GetEnrollments listing leaves out. */
object EnrollmentFilter {
    /** Enrollments that have ended are left out. */
    @JvmStatic
    fun shouldExclude(classSchedule: ClassSchedule): Boolean =
        classSchedule.endDate?.before(Date()) == true
}
