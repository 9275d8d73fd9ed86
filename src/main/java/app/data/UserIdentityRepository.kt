/*
 * Fetches related-user identity entries, and keeps a current entry that can be set, read or
 * observed.
 */
package app.data

import kotlinx.coroutines.flow.Flow
import identity.UserIdentityInfo

interface UserIdentityRepository {

    suspend fun getUserIdentityInfos(source: DataSource?): List<UserIdentityInfo.RelatedUserItem>

    suspend fun clearUserIdentityInfo()

    /**
     * Emits nullable values, so observers must handle the case where no entry is set.
     */
    fun observeUserIdentityInfo(): Flow<UserIdentityInfo.RelatedUserItem?>

    /**
     * Not suspending, so it can be called outside a coroutine; null is accepted.
     */
    fun setUserIdentityInfo(userIdentityInfo: UserIdentityInfo.RelatedUserItem?)
    
    fun getCurrentUserIdentityInfo(): UserIdentityInfo.RelatedUserItem?
}
