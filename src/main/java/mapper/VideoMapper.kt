/*
 * Converts between cached video rows and the video model in both directions. The two dates travel
 * as epoch milliseconds, and the category as an id and name pair. The row also stores the video's
 * position in its studio's library, which the model does not carry and toVideo does not read back.
 */
package mapper

import domain.PlaybackToken
import domain.Video
import domain.VideoCategory
import java.util.Date

/** Cached video rows to the video model. */
object VideoMapper {
    /**
     * The category starts from the UNCATEGORIZED defaults with only id and name replaced, so every
     * other category field comes from those defaults. The playback token is always the
     * Placeholder.
     */
    fun toVideo(video: entity.Video): Video = Video(
        id = video.id,
        studioId = video.studioId,
        name = video.name,
        description = video.description,
        createdAt = Date(video.createdAt),
        updatedAt = Date(video.updatedAt),
        sizeInBytes = video.sizeInBytes,
        duration = video.duration,
        videoUrl = video.videoUrl,
        thumbnailUrl = video.thumbnailUrl,
        posterUrl = video.posterUrl,
        width = video.width,
        height = video.height,
        aspectRatio = video.aspectRatio,
        language = video.language,
        category = VideoCategory.CategoryDefaults.UNCATEGORIZED.copy(id = video.categoryId, name = video.categoryName),
        placeholder = PlaybackToken.Placeholder,
    )

    /**
     * Keeps the rows' order.
     */
    fun toVideos(videos: List<entity.Video>): List<Video> = videos.map(::toVideo)

    /** The row of a video at [position] in its studio's library. */
    fun toEntity(video: Video, position: Int): entity.Video = entity.Video(
        id = video.id,
        studioId = video.studioId,
        categoryId = video.category.id,
        categoryName = video.category.name,
        name = video.name,
        description = video.description,
        createdAt = video.createdAt.time,
        updatedAt = video.updatedAt.time,
        sizeInBytes = video.sizeInBytes,
        duration = video.duration,
        videoUrl = video.videoUrl,
        thumbnailUrl = video.thumbnailUrl,
        posterUrl = video.posterUrl,
        width = video.width,
        height = video.height,
        aspectRatio = video.aspectRatio,
        language = video.language,
        position = position,
    )
}
