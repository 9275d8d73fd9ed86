/*
 * Serves the selected studio's video library from the server through RemoteService and from the
 * cache through StudioCategoryDao and ExerciseDao. The methods that return flows wrap cache
 * streams in StudioCategoriesFlow, VideosFlow and related classes, and some pass this repository
 * along. The paged methods map cache rows to domain objects. Each method reads the selected studio
 * id when it is called, so a returned flow or factory stays tied to the studio selected at that
 * moment.
 */
package app.videoplayer.data

import androidx.paging.DataSource
import dao.ExerciseDao
import data.dao.StudioCategoryDao
import domain.CategorizedVideos
import domain.ContentManagementRepository
import domain.RankedCategory
import domain.TrackingDataSource
import domain.Video
import domain.VideoCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import mapper.VideoMapper
import request.VideoQuery
import service.RemoteService
import video.mapper.toDomain

/**
 * The selected studio's video library as the video screens read it: the cache first (while fresh),
 * else the server; its cached categories (with their videos) and a category's videos page by page.
 */
class VirtualWellnessRepositoryImpl(
    private val remoteService: RemoteService,
    private val studioSource: TrackingDataSource,
    private val contentRepository: ContentManagementRepository,
    private val studioCategoryDao: StudioCategoryDao,
    private val exerciseDao: ExerciseDao,
) {
    /**
     * The page of the studio's videos that [request] asks for (request.createRequest), with the
     * number of videos that match it in all.
     */
    suspend fun fetchVideos(request: Map<String, String>): Pair<List<Video>, Int> {
        // The id is read once, so the request and the mapping of its reply use the same studio.
        val studioId = studioSource.getSelectedStudioId()
        return remoteService.videos(studioId, request).toDomain(studioId, contentRepository)
    }

    /**
     * [studioCategories] as the server ranks them for the studio now (by the number of the
     * studio's videos in each), the highest first; those the studio has no videos in are left out.
     */
    suspend fun fetchStudioCategories(studioCategories: List<RankedCategory>): List<RankedCategory> {
        // Facets are keyed by category id, with the library total as the rank or 0 when the
        // library is null; on a repeated id the last facet wins.
        val ranks = remoteService.facets(studioSource.getSelectedStudioId(), 0)
            .associate { it.categoryId to (it.library?.total ?: 0) }
        // Only categories missing from the facets are dropped; one with a null library stays, with
        // rank 0. For facets A→12 and B→null, input A, B, C gives A(12), B(0). The sort is stable,
        // so equal ranks keep input order.
        return studioCategories
            .mapNotNull { ranked -> ranks[ranked.category.id]?.let { RankedCategory(ranked.category, it) } }
            .sortedByDescending { it.rank }
    }

    /** The studio's cached categories that have videos, the highest ranked first. */
    suspend fun categories(): DataSource.Factory<Int, CategorizedVideos> =
        studioCategoryDao.pagedCategories(studioSource.getSelectedStudioId(), listOf("rank" to false))
            .map { item ->
                val category = item.category.let { VideoCategory(it.id, it.name, it.description, it.iconName) }
                // The rank comes from the cached studio-category row, and the videos go through
                // VideoMapper.
                CategorizedVideos(RankedCategory(category, item.studioCategory.rank), VideoMapper.toVideos(item.videos))
            }

    /**
     * The studio's ranked categories: the cached ones while fresh, else the server's ranks of
     * [known] (StudioCategoriesFlow over CachedStudioCategoriesFlow).
     */
    suspend fun studioCategories(known: List<VideoCategory>): Flow<List<RankedCategory>> = StudioCategoriesFlow(
        CachedStudioCategoriesFlow(studioCategoryDao.observeCategories(studioSource.getSelectedStudioId(), listOf("rank" to false))),
        this,
        known.map { RankedCategory(it, 0) },
    )

    /**
     * The page of the studio's videos that [query] asks for: the cached page while it is fresh (its
     * total -1, unknown), else the server's with its total (VideosFlow over CachedVideosFlow).
     */
    suspend fun videos(query: VideoQuery): Flow<Pair<List<Video>, Int>> =
        VideosFlow(CachedVideosFlow(cachedPage(query)), this, query)

    /** The page of the studio's cached videos that [query] asks for, as cached (just reloaded). */
    suspend fun cachedVideos(query: VideoQuery): Flow<Pair<List<Video>, Int>> = VideosWithTotalFlow(cachedPage(query))

    /** The cached videos of one category; empty when there are none or any is stale. */
    suspend fun cachedCategoryVideos(categoryId: String): Flow<List<Video>> =
        CachedVideosFlow(exerciseDao.observeVideos(studioSource.getSelectedStudioId(), categoryId))

    /** The cached videos of one category, page by page. */
    suspend fun pagedVideos(categoryId: String): DataSource.Factory<Int, Video> =
        exerciseDao.pagedVideos(studioSource.getSelectedStudioId(), categoryId).map(VideoMapper::toVideo)

    /**
     * The category's whole cached list is sliced in memory on every emission. Offset 20 and limit
     * 10 over 25 rows give rows 20 to 24, and an offset past the end gives an empty page. A
     * negative offset or limit throws IllegalArgumentException.
     */
    private suspend fun cachedPage(query: VideoQuery): Flow<List<entity.Video>> =
        exerciseDao.observeVideos(studioSource.getSelectedStudioId(), query.categoryId)
            .map { it.drop(query.offset).take(query.limit) }
}
