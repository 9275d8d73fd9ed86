package app.model

/** One tab of a site's store (classes, appointments, enrollments), as the app lists it. */
data class ProductItem(
    val tabId: Int,
    val name: String?,
    val sortOrder: Int,
    val isReservation: Boolean,
    val isEnrollment: Boolean,
    val isAppointment: Boolean,
    val typeGroupIds: List<Int>,
    val tabData: String?,
)
