/*
 * Answers true when the repository returns any user identity info for a null argument, and false
 * when it returns none.
 */
package relateduser

import app.data.UserIdentityRepository

/** Whether the signed-in user has family members (related users) to book for. */
class HasRelatedUsers(private val userIdentityRepository: UserIdentityRepository) {
    suspend operator fun invoke(): Boolean = userIdentityRepository.getUserIdentityInfos(null).isNotEmpty()
}
