package app.data

import app.query.params.FindSubscribersParam
import kotlinx.coroutines.flow.Flow
import app.domain.Pass

/**
 * Streams pass lists for the given subscriber filter.
 */
interface PassRepository {
    /**
     * Source is required here; it has no default.
     */
    fun findPasses(findPassesParam: FindSubscribersParam, source: DataSource): Flow<List<Pass>>
}
