/*
 * Declares the video cache's reads as observable flows or a paging factory, and its deletes by
 * category, by studio, or all at once; inserts and updates come from BaseDao.
 */
package dao

import androidx.paging.DataSource
import data.dao.BaseDao
import entities.Video
import kotlinx.coroutines.flow.Flow

/** The cached videos of the video library. */
abstract class ExerciseDao : BaseDao<Video>() {
    /** The video with [videoId], null while it is not cached. */
    abstract fun observeVideo(videoId: String): Flow<Video?>

    /** A studio's videos in one category, in the server's order. */
    abstract fun pagedVideos(studioId: Long, categoryId: String): DataSource.Factory<Int, Video>

    /** A studio's videos in one category (all of them for a null [categoryId]), in the server's order. */
    abstract fun observeVideos(studioId: Long, categoryId: String?): Flow<List<Video>>

    /**
     * Each delete returns the number of rows it removed.
     */
    abstract suspend fun deleteByCategory(studioId: Long, categoryId: String): Int

    abstract suspend fun deleteByStudio(studioId: Long): Int

    abstract suspend fun deleteAll(): Int
}
