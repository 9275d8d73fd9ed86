package accountparams

/** The booked visit to cancel, at its site. */
data class CancelClassParam(val siteId: String, val visitId: Long)

/** The waitlist entry to leave, at its site. */
data class CancelWaitlistParam(val waitlistEntryId: Long, val siteId: String)
