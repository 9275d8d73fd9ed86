/*
 * Turns a flow of cached entities into model videos; every collection goes through
 * CacheVideoCollector, so stale entries arrive as null.
 */
package app.videoplayer.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.Video

class CacheVideoFlow(
    private val flow: Flow<entity.Video?>,
) : Flow<Video?> {
    override suspend fun collect(collector: FlowCollector<Video?>) {
        flow.collect(CacheVideoCollector(collector))
    }
}
