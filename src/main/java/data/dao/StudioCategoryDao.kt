/*
 * Serves a studio's categories, sorted as each call chooses, either as a Flow or as a paging
 * source. Both builders bind the studio id and pass the SQL to protected raw queries. Those
 * queries declare the tables Room watches, so results refresh when those tables change. The
 * deletes clear one studio's rows or all of them.
 */
package data.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import entities.Category
import entities.StudioCategory
import entities.StudioCategoryItem
import entities.StudioCategoryView
import entities.Video
import kotlinx.coroutines.flow.Flow

@Dao
abstract class StudioCategoryDao : BaseDao<StudioCategory>() {
    companion object

    fun observeCategories(
        studioId: Long,
        sortBy: List<Pair<String, Boolean>>
    ) = observeRawCategories(
        SimpleSQLiteQuery(
            "SELECT * FROM studio_categories WHERE studio_id = (?) " +
                    sortBy.toOrderByClause(),
            arrayOf(studioId)
        )
    )

    /**
     * Unlike observeCategories, this keeps only rows whose category_id appears in videos;
     * trimMargin strips each line's | margin, leaving plain SQL.
     */
    fun pagedCategories(
        studioId: Long,
        sortBy: List<Pair<String, Boolean>>
    ) = pagedRawCategories(
        SimpleSQLiteQuery(
            """SELECT * FROM studio_categories
                    | WHERE studio_id = (?)
                    |  AND category_id in (
                    |  SELECT category_id FROM videos
                    |  GROUP BY category_id HAVING count(1) > 0)
                    |  ${sortBy.toOrderByClause()}""".trimMargin(),
            arrayOf(studioId)
        )
    )

    /**
     * Returns how many rows were deleted, which is 0 when the studio has none.
     */
    @Query("DELETE FROM studio_categories WHERE studio_id = :studioId")
    abstract suspend fun deleteByStudio(studioId: Long): Int

    @Query("DELETE FROM studio_categories")
    abstract suspend fun deleteAll(): Int

    @Transaction
    @RawQuery(observedEntities = [StudioCategory::class, Category::class])
    protected abstract fun observeRawCategories(
        query: SupportSQLiteQuery
    ): Flow<List<StudioCategoryView>>

    /**
     * Videos is observed because the subquery filters on it, so adding a category's first video
     * invalidates the pages.
     */
    @Transaction
    @RawQuery(observedEntities = [StudioCategory::class, Video::class])
    protected abstract fun pagedRawCategories(
        query: SupportSQLiteQuery
    ): DataSource.Factory<Int, StudioCategoryItem>
}
