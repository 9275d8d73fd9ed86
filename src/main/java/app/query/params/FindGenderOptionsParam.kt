/*
 * Carries a site id, flags for including inactive and system entries, and sort terms for gender
 * options.
 */
package app.query.params

import app.domain.GenderSortField

data class FindGenderOptionsParam(
    val siteId: Int,
    val includeInactive: Boolean,
    val includeSystem: Boolean,
    val sortOrder: List<Pair<GenderSortField, Boolean>>,
)
