package app.dao

import androidx.room.Dao
import androidx.room.RawQuery
import entity.GenderOption
import mapper.GenderOptionMapper
import domain.CatalogSource

@Dao
abstract class GenderOptionsDao : BaseDao<GenderOption>() {

    /**
     * Every CatalogSource is mapped to a GenderOption entity, and all of them are handed to insert
     * together.
     */
    suspend fun saveAll(genderOptions: List<CatalogSource>) {
        insert(genderOptions.map(GenderOptionMapper::toEntity))
    }

    suspend fun getBySite(
        siteId: Int,
        orderBy: List<Pair<String, Boolean>>,
    ): List<GenderOption> {
        // The WHERE clause is placed before ORDER BY, and siteId is spliced into the SQL text
        // instead of being bound as a parameter.
        val query = "SELECT * FROM $tableName WHERE site_id=$siteId ${buildOrderByClause(orderBy)}"
        return rawQuery(RawSqlQuery(query))
    }

    @RawQuery(observedEntities = [GenderOption::class])
    protected abstract suspend fun rawQuery(
        sql: RawSqlQuery,
    ): List<GenderOption>

    companion object {
        private const val tableName = "genderOptions"
    }
}
