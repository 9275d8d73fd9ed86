/*
 * Decides the session's selected user by asking the user identity repository first and falling
 * back to the primary user from the token.
 */
package app.domain

import app.data.UserIdentityRepository
import identity.UserIdentityInfo

/**
 * The user selected in the session: the family account picked to act for, else the signed-in user;
 * null when no one is signed in.
 */
class JsonMapper(
    private val userIdentityRepository: UserIdentityRepository,
    private val primaryUserIdentityInfo: PrimaryUserIdentityInfo,
) : (Unit) -> UserIdentityInfo? {
    /**
     * Lets it be passed as a function of Unit; it answers the same as the call without arguments.
     */
    override fun invoke(p1: Unit): UserIdentityInfo? = invoke()

    operator fun invoke(): UserIdentityInfo? =
        userIdentityRepository.getCurrentUserIdentityInfo() ?: primaryUserIdentityInfo()
}
