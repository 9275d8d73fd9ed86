/*
 * Room DAO for staff rows. findStaff returns the staff member matching both id and site, or null.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import entity.StaffEntity

@Dao
abstract class StaffDao : BaseDao<StaffEntity>() {

    @Query("SELECT * FROM $tableName WHERE $tableName.id = :staffId AND $tableName.site_id = :siteId LIMIT 1")
    abstract suspend fun findStaff(staffId: Long, siteId: String): StaffEntity?

    companion object {
        private const val tableName = "staff"
    }
}
