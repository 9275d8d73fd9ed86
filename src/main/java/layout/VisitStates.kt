package layout

import app.core.StateNode

/**
 * Whether the visit's booking is no longer a booked place (a class the user only waits for):
 * leaving it leaves the waitlist.
 */
fun isFinished(visit: StateNode): Boolean = visit.waitlistId != null
