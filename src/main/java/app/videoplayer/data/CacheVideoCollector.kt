/*
 * Passes each cached video on as a model video, or as null when the entity is missing or
 * CacheExpiry finds it stale.
 */
package app.videoplayer.data

import data.dao.CacheExpiry
import kotlinx.coroutines.flow.FlowCollector
import mapper.VideoMapper
import model.Video

class CacheVideoCollector(
    private val collector: FlowCollector<Video?>,
) : FlowCollector<entity.Video?> {
    override suspend fun emit(value: entity.Video?) {
        collector.emit(value?.takeIf { !with(CacheExpiry) { it.isStale() } }?.let(VideoMapper::toVideo))
    }
}
