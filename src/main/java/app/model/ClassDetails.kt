package app.model

import java.util.Date

/**
 * A class's details as app.data.ClassRepository reads them and adds them to or removes them from
 * the device calendar. A class whose time is still to be decided has no start or end.
 */
data class ClassDetails(
    val id: Long,
    val name: String,
    val startDate: Date?,
    val endDate: Date?,
    val locationName: String?,
    val staffResult: ClassStaffResult?,
)
