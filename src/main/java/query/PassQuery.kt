package query

import com.weldaza.fma.model.Visit

/** Which visits are left out of check-in reminders. */
object PassQuery {
    /** A late-cancelled visit is no longer attended. */
    @JvmStatic
    fun isExcluded(visit: Visit): Boolean = visit.lateCancelled
}
