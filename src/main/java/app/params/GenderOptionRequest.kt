package app.params

/** The site (and its location) whose gender options are wanted. */
data class GenderOptionRequest(
    val siteId: Int,
    val siteLocationId: Int,
)
