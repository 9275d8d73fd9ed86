/*
 * Maps each cached entity list to model videos and pairs it with -1, with no staleness check and
 * no fallback fetch.
 */
package app.videoplayer.data

import kotlinx.coroutines.flow.FlowCollector
import mapper.VideoMapper
import model.Video

class VideosWithTotalCollector(
    private val collector: FlowCollector<Pair<List<Video>, Int>>,
) : FlowCollector<List<entity.Video>> {
    override suspend fun emit(value: List<entity.Video>) {
        collector.emit(VideoMapper.toVideos(value) to -1)
    }
}
