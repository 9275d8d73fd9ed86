/*
 * Reads categories through raw queries so callers choose the sort order at run time; the id is
 * bound as a parameter, while sort columns go into the SQL text as given.
 */
package data.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import entities.Category

@Dao
abstract class CategoryDao: BaseDao<Category>() {
    companion object

    /**
     * With the default empty sortBy, no ORDER BY is added; sortBy = listOf("name" to true) runs
     * SELECT * FROM categories ORDER BY name ASC.
     */
    @Query("SELECT * FROM categories ORDER BY name ASC")
    suspend fun allCategories(
        sortBy: List<Pair<String, Boolean>> = emptyList()
    ) = rawAllCategories(
        SimpleSQLiteQuery(
            "SELECT * FROM categories ${sortBy.toOrderByClause()}"
        )
    )

    suspend fun findCategory(
        categoryId: String,
        sortBy: List<Pair<String, Boolean>> = emptyList()
    ) = rawFindCategory(
        SimpleSQLiteQuery(
            "SELECT * FROM categories WHERE id = (?) ${sortBy.toOrderByClause()}",
            arrayOf(categoryId)
        )
    )

    @RawQuery
    protected abstract suspend fun rawFindCategory(query: SupportSQLiteQuery): Category

    @RawQuery
    protected abstract suspend fun rawAllCategories(query: SupportSQLiteQuery): List<Category>
}
