/*
 * Stores user profiles: a ConnectUserProfile is mapped to a UserEntity and inserted, then read
 * once or observed by identity user id.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query

import app.entity.UserEntity

import app.mapping.UserMapper

import kotlinx.coroutines.flow.Flow

import app.profile.ConnectUserProfile

@Dao
abstract class UserDao : BaseDao<UserEntity>() {
    private val tableName = "user"
    suspend fun replaceUser(
        connectUser: ConnectUserProfile
    ) {
        val entity = UserMapper.toEntity(connectUser)

        insert(entity)
    }

    /**
     * The Flow emits null while no matching row exists, and emits again after each change to the
     * user table.
     */
    @Query("SELECT * FROM user WHERE identity_user_id = :identityUserId LIMIT 1")
    abstract fun observeUser(identityUserId: String): Flow<UserEntity?>

    @Query("SELECT * FROM user WHERE identity_user_id = :identityUserId LIMIT 1")
    abstract suspend fun getUser(identityUserId: String): UserEntity?

    @Query("DELETE FROM user")
    abstract suspend fun deleteAll(): Int

    companion object
}
