package app.dao

import data.dao.Staleable
import kotlinx.coroutines.flow.Flow

/** The cache-result wrapping of observed rows, for callers that name it through an object. */
object CacheFlows {
    fun <T : Staleable> toCacheResult(rows: Flow<List<T>>): Flow<CacheResult<List<T>>> = rows.toCacheResultFlow()
}
