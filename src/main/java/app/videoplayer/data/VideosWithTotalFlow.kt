/*
 * Presents cached entity lists as pairs of model videos and -1 by collecting the source through
 * VideosWithTotalCollector on each collection.
 */
package app.videoplayer.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.Video

class VideosWithTotalFlow(
    private val flow: Flow<List<entity.Video>>,
) : Flow<Pair<List<Video>, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<List<Video>, Int>>) {
        flow.collect(VideosWithTotalCollector(collector))
    }
}
