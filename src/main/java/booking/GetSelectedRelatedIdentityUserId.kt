/*
 * Reads the id of UserIdentityRepository's current identity info, which BookingViewModel sets on
 * selection; null when there is none.
 */
package booking

import app.data.UserIdentityRepository
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** The selected user's id when a related user (family member) is selected, else null. */
class GetSelectedRelatedIdentityUserId(private val userIdentityRepository: UserIdentityRepository) {
    fun get(): IdentityUserId? = userIdentityRepository.getCurrentUserIdentityInfo()?.id

    /**
     * Lets the instance be called like a function.
     */
    operator fun invoke(): IdentityUserId? = get()
}
