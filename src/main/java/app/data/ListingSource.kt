/*
 * Fetches CatalogSource listings for a gender-options query from a required source.
 */
package app.data

import app.query.params.FindGenderOptionsParam
import domain.CatalogSource

interface ListingSource {

    suspend fun getListings(param: FindGenderOptionsParam, source: DataSource): List<CatalogSource>
}
