/*
 * Pairs a video category with a paged list of its videos.
 */
package app.videos

import androidx.paging.PagedList
import video.Video
import video.VideoCategory

data class CategoryWithPagedVideosList(
    val category: VideoCategory,
    val videosPagedList: PagedList<Video>
)
