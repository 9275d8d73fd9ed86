/*
 * Keeps provinces keyed by country. Reads and observation take a country entity, filter on its id,
 * and order rows with buildOrderByClause, passing the id as the one bound argument of a PassQuery.
 * Writes map model provinces to entities with ProvinceMapper before a bulk insert.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery

import app.mapping3.ProvinceMapper

import app.data.entity.CountryEntity
import app.entity.ProvinceEntity

import app.model.Province

import kotlinx.coroutines.flow.Flow

@Dao
abstract class ProvinceDao : BaseDao<ProvinceEntity>() {
    private val tableName = "province"

    @RawQuery(observedEntities = [ProvinceEntity::class])
    protected abstract fun rawQueryFlow(sql: PassQuery): Flow<List<ProvinceEntity>>
    /**
     * Room re-runs the query and emits a new list after each change to the province table, because
     * ProvinceEntity is an observed entity.
     */
    fun observeProvinces(country: CountryEntity, orderBy: List<Pair<String, Boolean>>): Flow<List<ProvinceEntity>> {
        val where = "countryId = ?"
        val sql = "SELECT * FROM $tableName WHERE $where ${buildOrderByClause(orderBy)}"
        return rawQueryFlow(PassQuery(sql, arrayOf(country.id)))
    }

    @RawQuery(observedEntities = [ProvinceEntity::class])
    protected abstract suspend fun rawQuery(sql: PassQuery): List<ProvinceEntity>
    suspend fun getProvinces(country: CountryEntity, orderBy: List<Pair<String, Boolean>>): List<ProvinceEntity> {
        val where = "countryId = ?"
        val sql = "SELECT * FROM $tableName WHERE $where ${buildOrderByClause(orderBy)}"
        return rawQuery(PassQuery(sql, arrayOf(country.id)))
    }


    /**
     * No rows are deleted first, so provinces missing from the list stay in the table.
     */
    suspend fun replaceProvinces(provinces: List<Province>) {
        val entities = provinces.map {
            ProvinceMapper.toEntity(it)
        }

        insertAll(entities)
    }

    @Query("DELETE FROM province")
    abstract suspend fun deleteAll(): Int

    companion object
}
