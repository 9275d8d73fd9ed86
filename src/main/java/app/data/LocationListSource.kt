package app.data

import kotlinx.coroutines.flow.Flow
import app.domain.LocationItem

/**
 * Repository interface for location list data operations.
 */
interface LocationListSource {
    /**
     * Streams location items from the given source.
     */
    fun getLocations(source: DataSource?): Flow<List<LocationItem>>
}
