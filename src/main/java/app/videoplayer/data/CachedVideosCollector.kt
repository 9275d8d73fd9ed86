/*
 * Converts each cached entity list to model videos with VideoMapper, or sends an empty list when
 * anyStale flags it.
 */
package app.videoplayer.data

import data.dao.anyStale
import kotlinx.coroutines.flow.FlowCollector
import mapper.VideoMapper
import model.Video

class CachedVideosCollector(
    private val collector: FlowCollector<List<Video>>,
) : FlowCollector<List<entity.Video>> {
    override suspend fun emit(value: List<entity.Video>) {
        collector.emit(when {
            // An empty result lets a collector such as VideosCollector fall back to the
            // repository.
            value.anyStale() -> emptyList()  // a stale cache is reported as empty
            else -> VideoMapper.toVideos(value)
        })
    }
}
