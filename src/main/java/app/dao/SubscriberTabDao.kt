/*
 * Caches subscriber tabs per site: replaceSubscriberTabs maps API tabs through TabMapper with the
 * site id and swaps out that site's rows, while observeSubscriberTabs streams them in the order
 * built by buildOrderByClause.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction

import app.api.model.SubscriberTab

import app.mapping2.TabMapper

import entity.CachedTab

import kotlinx.coroutines.flow.Flow

@Dao
abstract class SubscriberTabDao: BaseDao<CachedTab>() {
    private val tableName = "subscriber_tab"
    /**
     * Removes the site's existing tabs first, then inserts the new ones in one transaction.
     */
    @Transaction
    open suspend fun replaceSubscriberTabs(
        siteId: Long,
        subscriberTabs: List<SubscriberTab>
    ) {
        // Mapping runs before the delete, so an exception in TabMapper leaves the stored tabs
        // untouched.
        val entities = subscriberTabs.map {
            TabMapper.toEntity(it, siteId)
        }
        deleteBySiteId(siteId)
        insertAll(entities)
    }

    @RawQuery(observedEntities = [CachedTab::class])
    protected abstract fun rawQueryFlow(sql: RawSqlQuery): Flow<List<CachedTab>>
    fun observeSubscriberTabs(siteId: Long, orderBy: List<Pair<String, Boolean>>): Flow<List<CachedTab>> {
        // The numeric site id is written into the SQL text, so RawSqlQuery is created with no
        // bound arguments.
        val where = "site_id = $siteId"
        val sql = "SELECT * FROM $tableName WHERE $where ${buildOrderByClause(orderBy)}"
        return rawQueryFlow(RawSqlQuery(sql))
    }

    @Query("DELETE FROM subscriber_tab WHERE site_id = :siteId")
    abstract suspend fun deleteBySiteId(siteId: Long)

    companion object
}
