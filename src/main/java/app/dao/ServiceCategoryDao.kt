/*
 * Stores service categories per site. Remote categories are mapped and inserted through the base
 * DAO, deleteBySite clears the rows of one site, and observeCategories streams one site's rows in
 * a chosen order.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import app.data.entity.ServiceCategory
import app.mapping1.toServiceCategory
import app.remote.model.ServiceItem
import kotlinx.coroutines.flow.Flow
import app.dao.buildOrderByClause as asOrderByString

@Dao
abstract class ServiceCategoryDao : BaseDao<ServiceCategory>() {
    private val tableName = TABLE_NAME

    /**
     * siteId is bound to the ? placeholder, while the order clause is spliced into the text.
     * observeRaw is protected, so this builder is the only way callers reach it, and Room re-emits
     * whenever the category table changes.
     */
    fun observeCategories(
        siteId: Long,
        orderBy: List<Pair<String, Boolean>>,
    ): Flow<List<ServiceCategory>> = observeRaw(
        RawSqlQuery(
            "SELECT * FROM $TABLE_NAME WHERE site_id = (?) ${orderBy.asOrderByString()}",
            arrayOf(siteId)
        )
    )

    @RawQuery(observedEntities = [ServiceCategory::class])
    protected abstract fun observeRaw(sql: RawSqlQuery): Flow<List<ServiceCategory>>

    @Query("DELETE FROM $TABLE_NAME WHERE site_id = :siteId")
    abstract suspend fun deleteBySite(siteId: Long)

    suspend fun insertCategories(categories: List<ServiceItem.Category>) {
        categories.map {
            it.toServiceCategory()
        }.let {
            insertAll(it)
        }
    }

    companion object {
        private const val TABLE_NAME = "service_categories"
    }
}
