/*
 * Turns a listing request into rows from the table or from the service, maps both to
 * CatalogSource, and then applies one shared filter on the inactive and system flags. The table
 * read follows the param's sort order, while fetched options keep the order the service gives
 * them.
 */
package core.data

import app.dao.GenderOptionsDao
import app.data.DataSource
import app.data.ListingSource
import app.model.GenderOptionRepository
import app.params.GenderOptionRequest
import app.query.params.FindGenderOptionsParam
import domain.CatalogSource

/**
 * A site's gender options from the location service (without its "None" option), kept per site in
 * the genderOptions table. As the other repositories read a [DataSource]: NetworkOnlySource answers
 * from the table alone (rows older than their stale window count as none), LocalOnlySource and
 * CachePolicySource from the service, storing what it gives unless skipCaching; a failed call leaves
 * the table as it was. Inactive and system options are kept only when the param asks for them.
 */
internal class DualDependencyImpl(
    private val genderOptionRepository: GenderOptionRepository,
    private val genderOptionsDao: GenderOptionsDao,
) : ListingSource {

    /**
     * The flag filter runs after every branch, so the table keeps all fetched options and they are
     * filtered on each read. With includeInactive false and includeSystem true, an inactive system
     * option is dropped and an active system option kept.
     */
    override suspend fun getListings(param: FindGenderOptionsParam, source: DataSource): List<CatalogSource> =
        when (source) {
            // Sort fields reach the dao as names, each with its ascending flag. Stale rows are
            // removed here, after the dao has read them.
            DataSource.NetworkOnlySource -> genderOptionsDao
                .getBySite(param.siteId, param.sortOrder.map { (field, ascending) -> field.name to ascending })
                .filterNot { it.isStale() }
                .map { CatalogSource(it.id, it.siteId, it.name, it.isActive, it.isSystem) }
            // Fetched rows carry the param's site id, whatever the service returns.
            DataSource.LocalOnlySource -> fetch(param, skipCaching = false)
            is DataSource.CachePolicySource -> fetch(param, source.skipCaching)
        }.filter { (param.includeInactive || it.isActive) && (param.includeSystem || !it.isSystem) }

    /** The param names no location: the site's own list (location 0). */
    private suspend fun fetch(param: FindGenderOptionsParam, skipCaching: Boolean): List<CatalogSource> =
        genderOptionRepository.getGenderOptions(GenderOptionRequest(param.siteId, 0))
            .map { CatalogSource(it.id, param.siteId, it.name, it.isActive, it.isSystem) }
            .also { if (!skipCaching) genderOptionsDao.saveAll(it) }
}
