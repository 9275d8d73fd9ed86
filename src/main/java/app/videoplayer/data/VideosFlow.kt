/*
 * Wraps a video list flow so that each collection runs VideosCollector with the same repository
 * and query, giving list and Int pairs.
 */
package app.videoplayer.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.Video
import request.VideoQuery

class VideosFlow(
    private val flow: Flow<List<Video>>,
    private val repository: VirtualWellnessRepositoryImpl,
    private val query: VideoQuery,
) : Flow<Pair<List<Video>, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<List<Video>, Int>>) {
        flow.collect(VideosCollector(collector, repository, query))
    }
}
