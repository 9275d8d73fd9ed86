/*
 * Stores country rows in Room: API Country objects are mapped to entities and inserted through the
 * base DAO. Reads go through sorted raw queries built at run time, either as a one-shot list or as
 * a Flow that Room re-emits whenever the country table changes.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import app.data.entity.CountryEntity
import app.mapping3.toCountryEntity
import app.api.model.Country
import kotlinx.coroutines.flow.Flow
import app.dao.buildOrderByClause as asOrderByString

@Dao
abstract class CountryDao: BaseDao<CountryEntity>() {
    private val tableName = TABLE_NAME

    /**
     * The sort clause from buildOrderByClause is spliced into the SQL text, because SQLite binds
     * only values and not column names.
     */
    fun observeSorted(orderBy: List<Pair<String, Boolean>>): Flow<List<CountryEntity>> = observeRaw(
        PassQuery("SELECT * FROM $TABLE_NAME ${orderBy.asOrderByString()}")
    )

    suspend fun getSorted(orderBy: List<Pair<String, Boolean>>): List<CountryEntity> = getRaw(
        PassQuery("SELECT * FROM $TABLE_NAME ${orderBy.asOrderByString()}")
    )

    @RawQuery(observedEntities = [CountryEntity::class])
    protected abstract fun observeRaw(sql: PassQuery): Flow<List<CountryEntity>>

    @RawQuery(observedEntities = [CountryEntity::class])
    protected abstract suspend fun getRaw(sql: PassQuery): List<CountryEntity>

    @Query("DELETE FROM $TABLE_NAME")
    abstract suspend fun deleteAll(): Int

    suspend fun insertCountries(countries: List<Country>) {
        countries.map {
            it.toCountryEntity()
        }.let { insertAll(it) }
    }

    companion object {
        private const val TABLE_NAME = "country"
    }
}
