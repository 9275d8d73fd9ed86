/*
 * Describes one visit as a data class whose defaults let callers build it from only a site and a
 * state; the location then defaults to the site's id with location id 0.
 */
package app.core

import app.profile.model.RatingState
import com.mindbodyonline.domain.ProgramType

/**
 * One visit of the user: the site and location it is at, its booking state, when it starts (epoch
 * milliseconds, 0 when unknown), its program type, whether it is held online (virtual or
 * livestream), its reference (the visit's id as links name it) and, once the schedule has looked
 * it up, the user's rating of it; for its schedule row: its name, when it ends (epoch milliseconds,
 * 0 when unknown), its staff member's name, its location's name and the studio's contact.
 */
data class StateNode(
    val site: Site,
    val state: StateHolder,
    val startTime: Long = 0L,
    val programType: ProgramType = ProgramType.CLASS,
    val location: Location = Location(site.id, 0L),
    val isVirtual: Boolean = false,
    val isLivestream: Boolean = false,
    val reference: String = "",
    val name: String = "",
    val endTime: Long = 0L,
    val staffName: String = "",
    val locationName: String = "",
    val contact: Contact = Contact(""),
    /** The user's waitlist entry, when the visit is a place on its class's waitlist. */
    val waitlistId: Long? = null,
) {
    /**
     * Declared in the body, so it is mutable, left out of equals, hashCode and toString, and reset
     * to NotApplicable by copy.
     */
    var rating: RatingState = RatingState.NotApplicable

    data class Site(val id: Long)

    /** The studio location: its site and its own id. */
    data class Location(val siteId: Long, val id: Long)

    /** Whom to call about the visit (to cancel one the app may not cancel). */
    data class Contact(val phone: String)
}
