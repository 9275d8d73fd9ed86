/*
 * Keeps the selected studio's video library and playback positions. Each reload reads the studio
 * id from studioSource, fetches from remoteService and maps the results through contentRepository.
 * It then deletes the cached rows in its scope before upserting the new ones, storing each video's
 * list index as its position. Positions round-trip through ProgressDao as a state string plus an
 * offset. Events go straight to the server.
 */
package data

import dao.ExerciseDao
import dao.ProgressDao
import data.dao.StudioCategoryDao
import domain.ContentManagementRepository
import domain.SendEventResult
import domain.TrackingClient
import domain.TrackingDataSource
import domain.VideoEvent
import domain.VideoPosition
import entities.Progress
import entities.StudioCategory
import java.io.IOException
import mapper.VideoMapper
import request.VideoQuery
import request.createRequest
import retrofit2.HttpException
import service.RemoteService
import video.mapper.toDomain

/**
 * The selected studio's video library: reloads replace the cached categories and videos with the
 * server's; positions are kept in the cache; events go to the server.
 */
class TrackingClientImpl(
    private val remoteService: RemoteService,
    private val studioSource: TrackingDataSource,
    private val contentRepository: ContentManagementRepository,
    private val progressDao: ProgressDao,
    private val exerciseDao: ExerciseDao,
    private val studioCategoryDao: StudioCategoryDao,
) : TrackingClient {

    override suspend fun reloadFeaturedVideos(): Int {
        val studioId = studioSource.getSelectedStudioId()
        // FEATURED_VIDEOS is passed to facets. Each facet's category is resolved through
        // contentRepository during mapping.
        val facets = remoteService.facets(studioId, FEATURED_VIDEOS).map { it.toDomain(studioId, contentRepository) }
        // Clearing the studio's rows first removes categories that are no longer featured. The new
        // rows carry each facet's rank.
        studioCategoryDao.deleteByStudio(studioId)
        studioCategoryDao.upsertAll(facets.map { StudioCategory(studioId, it.rankedCategory.category.id, it.rankedCategory.rank) })
        facets.forEach { facet ->
            exerciseDao.deleteByCategory(studioId, facet.rankedCategory.category.id)
            exerciseDao.upsertAll(facet.videos.mapIndexed { i, video -> VideoMapper.toEntity(video, i) })
        }
        return facets.sumOf { it.videos.size }
    }

    override suspend fun reloadAllVideos(): Int {
        val studioId = studioSource.getSelectedStudioId()
        val videos = allPages(studioId, null)
        // Every cached video of the studio is replaced, with positions running 0 to size minus 1
        // in server order.
        exerciseDao.deleteByStudio(studioId)
        exerciseDao.upsertAll(videos.mapIndexed { i, video -> VideoMapper.toEntity(video, i) })
        return videos.size
    }

    override suspend fun reloadCategory(categoryId: String) {
        val studioId = studioSource.getSelectedStudioId()
        val videos = allPages(studioId, categoryId)
        // Only this category's videos are replaced, and their positions restart at 0.
        exerciseDao.deleteByCategory(studioId, categoryId)
        exerciseDao.upsertAll(videos.mapIndexed { i, video -> VideoMapper.toEntity(video, i) })
    }

    /** A failed request (an error status or no connection) is a [SendEventResult.Failed]. */
    override suspend fun sendEvent(event: VideoEvent): SendEventResult? =
        try {
            val response = remoteService.sendEvent(event.videoId, event.toDomain())
            // A non-success response becomes Failed, wrapping an HttpException built from it.
            // Exceptions other than IOException are not caught here.
            if (response.isSuccessful) SendEventResult.Sent else SendEventResult.Failed(HttpException(response))
        } catch (e: IOException) {
            SendEventResult.Failed(e)
        }

    override suspend fun updateLastKnownVideo(position: VideoPosition) {
        // Start and End are stored with position 0. Only Timestamp keeps its offset.
        progressDao.upsert(
            when (position) {
                is VideoPosition.Start -> Progress(position.videoId, START, 0)
                is VideoPosition.End -> Progress(position.videoId, END, 0)
                is VideoPosition.Timestamp -> Progress(position.videoId, TIMESTAMP, position.position)
            }
        )
    }

    override suspend fun getLastKnownVideo(videoId: String): VideoPosition {
        // A video with no stored row reads back as Start.
        val progress = progressDao.findProgress(videoId) ?: return VideoPosition.Start(videoId)
        return when (progress.state) {
            END -> VideoPosition.End(videoId)
            TIMESTAMP -> VideoPosition.Timestamp(videoId, progress.position)
            else -> VideoPosition.Start(videoId)
        }
    }

    /** The member's positions, and the library cached for them. */
    override suspend fun clear() {
        // Progress rows and studio category rows are deleted for every studio, not just the
        // selected one.
        progressDao.deleteAll()
        exerciseDao.deleteAll()
        studioCategoryDao.deleteAll()
    }

    /** Every video of the studio (of one category if given), page by page. */
    private suspend fun allPages(studioId: Long, categoryId: String?): List<domain.Video> {
        val videos = ArrayList<domain.Video>()
        var offset = 0
        do {
            // Each request asks for PAGE_SIZE items starting at offset.
            val page = remoteService.videos(studioId, VideoQuery(categoryId, offset, PAGE_SIZE).createRequest())
            val (items, total) = page.toDomain(studioId, contentRepository)
            videos.addAll(items)
            // The offset advances by the number of items the page actually held, not by PAGE_SIZE.
            offset += page.videos.orEmpty().size
        } while (page.videos.orEmpty().isNotEmpty() && offset < total)
        return videos
    }

    /**
     * START, END and TIMESTAMP are the state strings saved in the progress table. Changing one
     * would make rows already stored read back as Start.
     */
    private companion object {
        const val FEATURED_VIDEOS = 10
        const val PAGE_SIZE = 50
        const val START = "start"
        const val END = "end"
        const val TIMESTAMP = "timestamp"
    }
}
