package identity

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** A user as the identity (sign-in) service knows them. */
sealed class UserIdentityInfo {
    abstract fun getUserId(): IdentityUserId
}
