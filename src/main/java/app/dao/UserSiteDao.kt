/*
 * Stores user sites: LocationItem values are mapped to entities and bulk inserted, and observers
 * receive every row of user_site with no filter.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query

import app.entity.UserSiteEntity

import app.mapping.UserSiteMapper

import kotlinx.coroutines.flow.Flow

import app.domain.LocationItem

@Dao
abstract class UserSiteDao: BaseDao<UserSiteEntity>() {
    private val tableName = "user_site"
    /**
     * Nothing is deleted first, so rows for sites no longer in the list remain.
     */
    suspend fun replaceUserSites(
        userSites: List<LocationItem>
    ) {
        val entities = userSites.map {
            UserSiteMapper.toEntity(it)
        }

        insertAll(entities)
    }

    @Query("SELECT * FROM user_site")
    abstract fun observeUserSites(): Flow<List<UserSiteEntity>>

    companion object
}
