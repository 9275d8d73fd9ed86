/*
 * Reads a SOAP ClassData into the app's ClassDetails, filling in defaults where the source leaves
 * a field null.
 */
package app.mapping3

import app.model.ClassDetails
import app.model.ClassStaffResult
import com.weldaza.fma.model.ClassData

/** A class as the SOAP class service sends it, read into ClassDetails. */
object ClassDetailsMapper {
    /**
     * A missing id becomes 0 and a missing description gives an empty name, while the dates and
     * the location stay null.
     */
    fun toClassDetails(classData: ClassData): ClassDetails = ClassDetails(
        id = classData.id?.toLong() ?: 0L,
        name = classData.classDescription?.name.orEmpty(),
        startDate = classData.startDateTime,
        endDate = classData.endDateTime,
        locationName = classData.location?.name,
        // A substitute teaching the class is reported as the alternate staff member.
        staffResult = classData.staff?.let {
            // When there is no staff member, staffResult is null whatever the substitute flag
            // says.
            if (classData.substitute) ClassStaffResult.Alternate(it) else ClassStaffResult.Found(it)
        },
    )
}
