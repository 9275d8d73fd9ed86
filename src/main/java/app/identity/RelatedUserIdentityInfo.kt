/*
 * Delegates to the repository and passes the source through; the call suspends, and its errors
 * reach the caller unchanged.
 */
package app.identity

import app.data.DataSource
import app.data.UserIdentityRepository
import identity.UserIdentityInfo

/**
 * The users related to the signed-in one (family members), read from [source].
 */
class RelatedUserIdentityInfo(private val userIdentityRepository: UserIdentityRepository) {
    suspend operator fun invoke(source: DataSource): List<UserIdentityInfo.RelatedUserItem> =
        userIdentityRepository.getUserIdentityInfos(source)
}
