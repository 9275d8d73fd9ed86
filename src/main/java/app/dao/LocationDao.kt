/*
 * Caches locations built from GlobalSettingsEntry values and reads them back sorted and capped at
 * a row limit, as a list or as a Flow. Room re-runs the Flow query whenever the location table
 * changes, because observeRaw names LocationEntity as observed.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import app.data.entity.LocationEntity
import app.mapping1.toLocationEntity
import app.domain.GlobalSettingsEntry
import kotlinx.coroutines.flow.Flow
import app.dao.buildOrderByClause as asOrderByString

@Dao
abstract class LocationDao : BaseDao<LocationEntity>() {
    private val tableName = TABLE_NAME

    /**
     * Only limit is bound, through the ? placeholder; the order clause is part of the SQL text
     * because SQLite cannot bind column names. For example, a limit of 20 binds LIMIT (?) to 20,
     * so at most 20 rows are emitted.
     */
    fun observeSorted(
        orderBy: List<Pair<String, Boolean>>,
        limit: Int,
    ): Flow<List<LocationEntity>> = observeRaw(
        RawSqlQuery(
            "SELECT * FROM $TABLE_NAME ${orderBy.asOrderByString()} LIMIT (?)",
            arrayOf(limit)
        )
    )

    suspend fun getSorted(
        orderBy: List<Pair<String, Boolean>>,
        limit: Int,
    ): List<LocationEntity> = getRaw(
        RawSqlQuery(
            "SELECT * FROM $TABLE_NAME ${orderBy.asOrderByString()} LIMIT (?)",
            arrayOf(limit)
        )
    )

    @RawQuery(observedEntities = [LocationEntity::class])
    abstract fun observeRaw(sql: RawSqlQuery): Flow<List<LocationEntity>>

    @RawQuery(observedEntities = [LocationEntity::class])
    abstract suspend fun getRaw(sql: RawSqlQuery): List<LocationEntity>

    @Query("DELETE FROM $TABLE_NAME")
    abstract suspend fun deleteAll()

    suspend fun insertLocations(locations: List<GlobalSettingsEntry>) {
        locations.map { it.toLocationEntity() }.let { insertAll(it) }
    }

    companion object {
        private const val TABLE_NAME = "wap_location"
    }
}
