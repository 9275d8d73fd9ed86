/*
 * Implements StudioCategoryDao over Room. Writes bind the four studio category columns, and
 * updates match rows on studio id and category id together. observeRawCategories emits a list that
 * is rebuilt whenever videos, categories or studio_categories change. pagedRawCategories pages the
 * same kind of raw query with LimitOffsetDataSource. Both look up each row's category and videos
 * through relatedCategory and relatedVideos.
 */
package data.dao

import androidx.paging.DataSource
import androidx.room.RoomDatabase
import androidx.room.paging.LimitOffsetDataSource
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import android.database.Cursor
import app.dao.bindArgs
import app.dao.executeUpdateDelete
import app.dao.handleInTransaction
import app.dao.insertInTransaction
import app.dao.insertionAdapter
import app.dao.updateAdapter
import entities.StudioCategory
import entities.StudioCategoryItem
import entities.StudioCategoryView
import kotlinx.coroutines.flow.Flow

/**
 * StudioCategoryDao in the form Room generates: the relations of each row (its category, its
 * videos) are read in the same transaction; a row whose category is not cached is left out.
 */
class StudioCategoryDaoImpl(private val database: RoomDatabase) : StudioCategoryDao() {
    /**
     * INSERT OR IGNORE skips a row whose key already exists rather than failing.
     */
    private val insertionAdapter = insertionAdapter(database,
        "INSERT OR IGNORE INTO `studio_categories` (`studio_id`,`category_id`,`rank`,`timestamp`) VALUES (?,?,?,?)",
        ::bind)

    private val updateAdapter = updateAdapter<StudioCategory>(database,
        "UPDATE OR IGNORE `studio_categories` SET `studio_id` = ?,`category_id` = ?,`rank` = ?,`timestamp` = ? WHERE `studio_id` = ? AND `category_id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        // Places 5 and 6 are the composite key in the WHERE clause, after bind has filled places 1
        // to 4.
        statement.bindLong(5, entity.studioId)
        statement.bindString(6, entity.categoryId)
    }

    private fun bind(statement: SupportSQLiteProgram, e: StudioCategory) =
        bindArgs(statement, arrayOf(e.studioId, e.categoryId, e.rank, e.timestamp))

    override suspend fun insert(value: StudioCategory): Long = insertionAdapter.insertInTransaction(database, value)

    override suspend fun update(value: StudioCategory): Int = updateAdapter.handleInTransaction(database, value)

    override suspend fun upsertAll(values: List<StudioCategory>) = database.withTransaction { super.upsertAll(values) }

    /**
     * Returns the count deleted. reloadFeaturedVideos calls this first so that categories dropped
     * from the server's list disappear.
     */
    override suspend fun deleteByStudio(studioId: Long): Int =
        executeUpdateDelete(database, "DELETE FROM studio_categories WHERE studio_id = ?", studioId)

    override suspend fun deleteAll(): Int = executeUpdateDelete(database, "DELETE FROM studio_categories")

    override fun observeRawCategories(query: SupportSQLiteQuery): Flow<List<StudioCategoryView>> =
        observeRaw(database, arrayOf("videos", "categories", "studio_categories"), query, ::readStudioCategory) {
            // view drops rows that have no cached category or no videos, so the emitted list can
            // be shorter than the query result.
            it.mapNotNull(::view)
        }

    override fun pagedRawCategories(query: SupportSQLiteQuery): DataSource.Factory<Int, StudioCategoryItem> =
        object : DataSource.Factory<Int, StudioCategoryItem>() {
            override fun create(): DataSource<Int, StudioCategoryItem> =
                object : LimitOffsetDataSource<StudioCategoryItem>(
                    database, query, true, "videos", "categories", "studio_categories"
                ) {
                    // Runs once per loaded page. Unlike view, a row with no videos is kept with an
                    // empty list. Only rows whose category is missing are dropped.
                    override fun convertRows(cursor: Cursor): List<StudioCategoryItem> {
                        val rows = ArrayList<StudioCategory>(cursor.count)
                        while (cursor.moveToNext()) rows.add(readStudioCategory(cursor))
                        return rows.mapNotNull { row ->
                            relatedCategory(database, row.categoryId)?.let {
                                StudioCategoryItem(row, it, relatedVideos(database, row.studioId, row.categoryId))
                            }
                        }
                    }
                }
        }

    private fun view(row: StudioCategory): StudioCategoryView? {
        val category = relatedCategory(database, row.categoryId) ?: return null
        // relatedVideos sorts by position ascending. Example: videos at positions 0 and 1 give a
        // view holding the position 0 video.
        val video = relatedVideos(database, row.studioId, row.categoryId).firstOrNull() ?: return null
        return StudioCategoryView(row, category, video)
    }
}

