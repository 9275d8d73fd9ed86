/*
 * Implements the video queries by hand on Room's runtime helpers: adapters bind a video's fields
 * by position for insert and update, flows re-run their query when the videos table changes, and
 * the paging factory builds a limit-offset source over one query.
 */
package dao

import android.database.Cursor
import androidx.paging.DataSource
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.paging.LimitOffsetDataSource
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import app.dao.bindArgs
import app.dao.executeUpdateDelete
import app.dao.handleInTransaction
import app.dao.insertInTransaction
import app.dao.insertionAdapter
import app.dao.observeList
import app.dao.updateAdapter
import data.dao.readVideo
import data.dao.videoArgs
import entities.Video
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** ExerciseDao in the form Room generates. */
class ExerciseDaoImpl(private val database: RoomDatabase) : ExerciseDao() {
    /**
     * The column order must match the order of videoArgs, since both the insert and the update
     * bind values by position.
     */
    private val columns = "`id`,`studio_id`,`category_id`,`category_name`,`name`,`description`,`created_at`,`updated_at`," +
        "`size_in_bytes`,`duration`,`video_url`,`thumbnail_url`,`poster_url`,`width`,`height`,`aspect_ratio`," +
        "`language`,`position`,`timestamp`"

    /**
     * With OR IGNORE, a video whose key already exists is skipped rather than replaced.
     */
    private val insertionAdapter = insertionAdapter(database,
        "INSERT OR IGNORE INTO `videos` ($columns) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", ::bind)

    /**
     * The SET list pairs each of the 19 columns with a placeholder, such as `id` = ?, `studio_id`
     * = ?, and so on; bind fills places 1 to 19, and the id goes into place 20 for the WHERE
     * clause.
     */
    private val updateAdapter = updateAdapter<Video>(database,
        "UPDATE OR IGNORE `videos` SET " + columns.split(",").joinToString(",") { "$it = ?" } + " WHERE `id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        statement.bindString(20, entity.id)
    }

    private fun bind(statement: SupportSQLiteProgram, e: Video) = bindArgs(statement, videoArgs(e))

    override suspend fun insert(value: Video): Long = insertionAdapter.insertInTransaction(database, value)

    override suspend fun update(value: Video): Int = updateAdapter.handleInTransaction(database, value)

    /**
     * The whole batch runs in one transaction, so a failure rolls back every row.
     */
    override suspend fun upsertAll(values: List<Video>) = database.withTransaction { super.upsertAll(values) }

    override fun observeVideo(videoId: String): Flow<Video?> =
        observeList(database, arrayOf("videos"), "SELECT * FROM videos WHERE id = ?", arrayOf(videoId), ::readVideo)
            .map { it.firstOrNull() }

    override fun observeVideos(studioId: Long, categoryId: String?): Flow<List<Video>> = observeList(database,
        arrayOf("videos"),
        "SELECT * FROM videos WHERE studio_id = ? AND (? IS NULL OR category_id = ?) ORDER BY position ASC",
        arrayOf(studioId, categoryId, categoryId), ::readVideo)

    override fun pagedVideos(studioId: Long, categoryId: String): DataSource.Factory<Int, Video> =
        object : DataSource.Factory<Int, Video>() {
            override fun create(): DataSource<Int, Video> {
                // A new query is acquired on every create, because each data source the paging
                // library asks for needs its own bound query.
                val query = RoomSQLiteQuery.acquire(
                    "SELECT * FROM videos WHERE studio_id = ? AND category_id = ? ORDER BY position ASC", 2)
                bindArgs(query, arrayOf(studioId, categoryId))
                // The source watches the videos table, so any change to it invalidates the source
                // and the paging library asks the factory for a new one.
                return object : LimitOffsetDataSource<Video>(database, query, false, "videos") {
                    override fun convertRows(cursor: Cursor): List<Video> {
                        val rows = ArrayList<Video>(cursor.count)
                        while (cursor.moveToNext()) rows.add(readVideo(cursor))
                        return rows
                    }
                }
            }
        }

    override suspend fun deleteByCategory(studioId: Long, categoryId: String): Int = executeUpdateDelete(database,
        "DELETE FROM videos WHERE studio_id = ? AND category_id = ?", studioId, categoryId)

    override suspend fun deleteByStudio(studioId: Long): Int =
        executeUpdateDelete(database, "DELETE FROM videos WHERE studio_id = ?", studioId)

    override suspend fun deleteAll(): Int = executeUpdateDelete(database, "DELETE FROM videos")
}
