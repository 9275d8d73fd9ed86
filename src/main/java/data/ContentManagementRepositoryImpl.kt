/*
 * Resolves catalogue categories and playback tokens. categories() first reads the category table.
 * If that table is empty or any row is stale, it fetches from cacheService, stores what it got,
 * and then maps the rows to VideoCategory. fetchCategory searches the resulting list, so every
 * lookup may trigger a refetch.
 */
package data

import data.dao.CategoryDao
import data.dao.DifficultyDao
import data.dao.anyStale
import domain.CategoryResolver
import domain.ContentManagementRepository
import domain.PlaybackToken
import domain.VideoCategory
import entities.Category
import retrofit2.HttpException
import service.CacheService
import video.mapper.toNameSet
import video.mapper.toPlaybackToken

/**
 * The video library's catalogue: categories come from the cache while it is fresh, else from the
 * server (and are cached again); playback tokens always come from the server.
 */
class ContentManagementRepositoryImpl(
    private val cacheService: CacheService,
    private val categoryDao: CategoryDao,
    private val difficultyDao: DifficultyDao,
) : ContentManagementRepository {

    override suspend fun fetchCategory(categoryId: String): VideoCategory? =
        CategoryResolver.findById(categories(), categoryId)

    /** A placeholder the server does not know (404) has no token. */
    override suspend fun fetchPlaceholder(placeholderId: String): PlaybackToken? =
        try {
            cacheService.playbackToken(placeholderId).toPlaybackToken()
        } catch (e: HttpException) {
            // Any other HTTP status is rethrown to the caller.
            if (e.code() == 404) null else throw e
        }

    private suspend fun categories(): List<VideoCategory> {
        val cached = categoryDao.allCategories()
        // Example: three cached rows with one of them stale cause a full refetch, and so do zero
        // cached rows. Only a non-empty, wholly fresh cache is used as is.
        val rows = if (cached.isNotEmpty() && !cached.anyStale()) {
            cached
        } else {
            // DTOs without an id are dropped. The upsert runs inside also, so the returned list is
            // still the server's list, now cached.
            cacheService.categories().mapNotNull { dto ->
                dto.id?.let { id -> dto.toNameSet().let { Category(id, it.name, it.description, it.iconName) } }
            }.also { categoryDao.upsertAll(it) }
        }
        return rows.map { VideoCategory(it.id, it.name, it.description, it.iconName) }
    }
}
