package app.domain

import identity.UserIdentityInfo
import session.ClientSession

/**
 * The user selected in the session (the signed-in user or one of their family accounts); null when
 * no one is signed in.
 */
class JsonMapper(private val session: ClientSession) : (Unit) -> UserIdentityInfo? {
    override fun invoke(p1: Unit): UserIdentityInfo? = session.selectedUser

    operator fun invoke(): UserIdentityInfo? = session.selectedUser
}
