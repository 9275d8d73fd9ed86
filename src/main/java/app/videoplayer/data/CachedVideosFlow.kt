/*
 * Presents a flow of cached entity lists as model video lists, with CachedVideosCollector emptying
 * any stale emission.
 */
package app.videoplayer.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.Video

class CachedVideosFlow(
    private val flow: Flow<List<entity.Video>>,
) : Flow<List<Video>> {
    override suspend fun collect(collector: FlowCollector<List<Video>>) {
        flow.collect(CachedVideosCollector(collector))
    }
}
