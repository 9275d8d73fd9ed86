/*
 * Two kinds of identity user, the signed-in one and linked ones, share getUserId and a derived
 * display name. In name, a null first or last name is dropped, so a user with only a first name
 * gets just that name, and a user with both null gets an empty text.
 */
package identity

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** A user as the identity (sign-in) service knows them. */
sealed class UserIdentityInfo {
    /**
     * Each kind returns its own id property, so a caller that needs only the id need not tell the
     * kinds apart.
     */
    abstract fun getUserId(): IdentityUserId

    /** The user's full name as screens show it: first and last name, the missing ones left out. */
    val name: String
        get() = when (this) {
            is RelatedUserItem -> listOfNotNull(firstName, lastName)
            is User -> listOfNotNull(firstName, lastName)
        }.joinToString(" ")

    /** A user linked to the signed-in one (a family member), as the identity service lists them. */
    data class RelatedUserItem(
        val id: IdentityUserId,
        val email: String?,
        val firstName: String?,
        val lastName: String?,
        val role: String? = null,
    ) : UserIdentityInfo() {
        override fun getUserId(): IdentityUserId = id
    }

    /** The signed-in user, as read from the identity service's token. */
    data class User(
        val id: IdentityUserId,
        val email: String?,
        val firstName: String?,
        val lastName: String?,
    ) : UserIdentityInfo() {
        override fun getUserId(): IdentityUserId = id

        /** The user's id, as the token readers name it. */
        val userId: IdentityUserId
            /**
             * JvmName gives this getter a distinct JVM name; its default, getUserId(), would clash
             * with the getUserId() method, and Java callers reach it as userIdOfUser().
             */
            @JvmName("userIdOfUser") get() = id
    }
}
