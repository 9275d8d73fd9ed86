package app.videoplayer.data

import androidx.paging.DataSource
import data.dao.StudioCategoryDao
import domain.CategorizedVideos
import domain.ContentManagementRepository
import domain.RankedCategory
import domain.TrackingDataSource
import domain.Video
import domain.VideoCategory
import mapper.VideoMapper
import service.RemoteService
import video.mapper.toDomain

/**
 * The selected studio's video library as the video screens read it: pages of its videos from the
 * server, and its cached categories (with their videos) page by page.
 */
class VirtualWellnessRepositoryImpl(
    private val remoteService: RemoteService,
    private val studioSource: TrackingDataSource,
    private val contentRepository: ContentManagementRepository,
    private val studioCategoryDao: StudioCategoryDao,
) {
    /**
     * The page of the studio's videos that [request] asks for (request.createRequest), with the
     * number of videos that match it in all.
     */
    suspend fun fetchVideos(request: Map<String, String>): Pair<List<Video>, Int> {
        val studioId = studioSource.getSelectedStudioId()
        return remoteService.videos(studioId, request).toDomain(studioId, contentRepository)
    }

    /**
     * [studioCategories] as the server ranks them for the studio now (by the number of the
     * studio's videos in each), the highest first; those the studio has no videos in are left out.
     */
    suspend fun fetchStudioCategories(studioCategories: List<RankedCategory>): List<RankedCategory> {
        val ranks = remoteService.facets(studioSource.getSelectedStudioId(), 0)
            .associate { it.categoryId to (it.library?.total ?: 0) }
        return studioCategories
            .mapNotNull { ranked -> ranks[ranked.category.id]?.let { RankedCategory(ranked.category, it) } }
            .sortedByDescending { it.rank }
    }

    /** The studio's cached categories that have videos, the highest ranked first. */
    suspend fun categories(): DataSource.Factory<Int, CategorizedVideos> =
        studioCategoryDao.pagedCategories(studioSource.getSelectedStudioId(), listOf("rank" to false))
            .map { item ->
                val category = item.category.let { VideoCategory(it.id, it.name, it.description, it.iconName) }
                CategorizedVideos(RankedCategory(category, item.studioCategory.rank), VideoMapper.toVideos(item.videos))
            }
}
