/*
 * Keeps the related-user identity list. The whole list of RelatedUserItem values is converted in
 * one mapping call and inserted through the base DAO, while getAll and deleteAll read or clear the
 * entire table, with deleteAll returning the number of rows removed.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import app.data.entity.RelatedUserIdentity
import app.mapping1.toRelatedUserIdentities
import identity.UserIdentityInfo

@Dao
abstract class RelatedUserIdentityDao : BaseDao<RelatedUserIdentity>() {
    private val tableName = TABLE_NAME

    suspend fun insertRelatedUsers(relatedUsers: List<UserIdentityInfo.RelatedUserItem>) {
        relatedUsers.toRelatedUserIdentities().let { insertAll(it) }
    }

    @Query("SELECT * FROM $TABLE_NAME")
    abstract suspend fun getAll(): List<RelatedUserIdentity>

    @Query("DELETE FROM $TABLE_NAME")
    abstract suspend fun deleteAll(): Int

    companion object {
        private const val TABLE_NAME = "related_user_identity_info"
    }
}
