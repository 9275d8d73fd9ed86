package params

/** The class to book the selected client into. */
data class AddClientToClassParam(val classId: Long)

/** The full class whose waitlist the selected client joins. */
data class AddClientToWaitlistParam(val classId: Long)

/** The class to read, at its site. */
data class GetClassDetailsParam(val classId: Long, val siteId: Long)

/** The class whose details are observed, at its site. */
data class GetClassDetailsStateParam(val classId: Long, val siteId: Long)
