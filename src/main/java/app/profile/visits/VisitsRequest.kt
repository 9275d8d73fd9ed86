package app.profile.visits

import app.profile.VisitType

/**
 * What a list of the user's visits asks for: how many, at which studio, of which kind, and whether
 * household, favorite and walk-in visits are waited for and the cache is bypassed.
 */
data class VisitsRequest(
    val limit: Int = 7,
    val studioId: Int,
    val shouldOverrideCache: Boolean,
    val shouldWaitForHouseholdVisits: Boolean,
    val shouldWaitForFavoriteVisits: Boolean,
    val shouldWaitForWalkInVisits: Boolean,
    val visitType: VisitType,
)
