package staffrequest

/** One staff member of one site. */
data class StaffRequest(val staffId: Long, val siteId: String)
