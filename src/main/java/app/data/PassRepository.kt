package app.data

import app.query.params.FindSubscribersParam
import kotlinx.coroutines.flow.Flow
import app.domain.Pass

/**
 * Streams pass lists for the given subscriber filter.
 */
interface PassRepository {
    /**
     * Source may be null (the cache, loaded from the network when empty); it has no default.
     */
    fun findPasses(findPassesParam: FindSubscribersParam, dataSource: DataSource?): Flow<List<Pass>>
}
