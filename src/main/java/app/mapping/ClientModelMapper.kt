/*
 * Turns a video list item into the client's Video. The item's rating becomes the isRated flag
 * while rating is 0, its category name sits in the middle slot of CategoryNames, and disabled is
 * the inverse of enabled.
 */
package app.mapping

import model.VideoItem
import video.Video
import video.VideoCategory
import java.util.Date

/**
 * Fields a VideoItem lacks get zero, empty or current-time defaults.
 */
fun VideoItem.toClientModel(): Video {
    return Video(
        id = id,
        lengthSeconds = 0L,
        title = title,
        subTitle = "",
        publishDate = Date(),
        bookmarkedDate = Date(),
        consumeCount = 0,
        rank = rank,
        categoryName = "",
        videoUrl = url,
        viewingToken = "",
        parentId = 0,
        height = 0,
        rating = 0f,
        isRated = rating,
        video = VideoCategory.CategoryNames("", categoryName, ""),
        disabled = !enabled,
    )
}
