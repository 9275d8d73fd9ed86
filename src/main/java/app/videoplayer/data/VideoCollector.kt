/*
 * Turns a nullable video into a required one, and throws IllegalStateException naming videoId when
 * the value is null.
 */
package app.videoplayer.data

import kotlinx.coroutines.flow.FlowCollector
import model.Video

class VideoCollector(
    private val collector: FlowCollector<Video>,
    private val videoId: String,
) : FlowCollector<Video?> {
    override suspend fun emit(value: Video?) {
        collector.emit(value ?: error("Video $videoId not cached"))
    }
}
