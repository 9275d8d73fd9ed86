package app.domain

import app.data.LocationListSource
import kotlinx.coroutines.flow.first

/** The sites at which the signed-in user holds an account. */
class ClassRepository(
    private val userSites: LocationListSource,
) {
    /** Their ids, from the cached sites (loaded from the server when none are cached). */
    suspend fun fetch(): Set<SiteId> = userSites.getLocations(null).first().map { it.siteId }.toSet()
}
