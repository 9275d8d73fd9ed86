/*
 * Pairs each non-empty video list with -1, and for an empty list emits what the repository returns
 * for a request built from query.
 */
package app.videoplayer.data

import kotlinx.coroutines.flow.FlowCollector
import model.Video
import request.VideoQuery
import request.createRequest

class VideosCollector(
    private val collector: FlowCollector<Pair<List<Video>, Int>>,
    private val repository: VirtualWellnessRepositoryImpl,
    private val query: VideoQuery,
) : FlowCollector<List<Video>> {
    override suspend fun emit(value: List<Video>) {
        // Non-empty lists always get -1 as the Int, while for empty lists both the list and the
        // Int come from fetchVideos.
        collector.emit(
            if (value.isNotEmpty())
                value to -1
            else
                repository.fetchVideos(query.createRequest()))
    }
}
