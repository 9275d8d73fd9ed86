/*
 * Gives a non-null video flow: each collection goes through VideoCollector, so the first null
 * upstream value throws and ends the collection.
 */
package app.videoplayer.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.Video

class VideoFlow(
    private val flow: Flow<Video?>,
    private val videoId: String,
) : Flow<Video> {
    override suspend fun collect(collector: FlowCollector<Video>) {
        flow.collect(VideoCollector(collector, videoId))
    }
}
