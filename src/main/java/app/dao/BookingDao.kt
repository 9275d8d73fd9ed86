/*
 * Declares the cached profile lookup and save: the lookup matches user id and site id and returns
 * at most one row, or null when none is stored.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import storage.CachedProfile

/** The cached client profiles, one per user and site. */
@Dao
abstract class BookingDao : BaseDao<CachedProfile>() {
    @Query("SELECT * FROM subscriber_client_profile WHERE identity_user_id = :identityUserId AND site_id = :siteId LIMIT 1")
    abstract suspend fun getProfile(identityUserId: String, siteId: Long): CachedProfile?

    /** Replaces the profile stored for the same user and site. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun saveProfile(profile: CachedProfile)
}
