package app.profile.form

import formstate.IdentityState
import identity.UserIdentityInfo

/** The signed-in user as the edit-profile form's header shows them. */
object IdentityMapper {
    fun map(
        userIdentityInfo: UserIdentityInfo,
        quickSignIn: Boolean,
        biometricUnlock: Boolean,
        mapper: (UserIdentityInfo) -> String,
    ): IdentityState {
        val email = when (userIdentityInfo) {
            is UserIdentityInfo.User -> userIdentityInfo.email
            is UserIdentityInfo.RelatedUserItem -> userIdentityInfo.email
        }
        return IdentityState(mapper(userIdentityInfo), email, quickSignIn, biometricUnlock)
    }
}
