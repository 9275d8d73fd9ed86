/*
 * Stores user-to-business links: IdentityIds are mapped to one entity and inserted, and lookups
 * match both the id and site_id columns.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query

import app.entity.UserBusinessLinkEntity

import app.mapping.UserBusinessLinkMapper

import app.identity.IdentityIds

@Dao
abstract class UserBusinessLinkDao: BaseDao<UserBusinessLinkEntity>() {
    private val tableName = "user_business_link"
    suspend fun replaceBusinessLink(
        businessLink: IdentityIds
    ) {
        val entity = UserBusinessLinkMapper.toEntity(businessLink)

        insert(entity)
    }

    /**
     * Returns null when no row has both this id and this site.
     */
    @Query("SELECT * FROM user_business_link WHERE id = :userId AND site_id = :siteId")
    abstract suspend fun getBusinessLink(userId: String, siteId: Long): UserBusinessLinkEntity?

    companion object
}
