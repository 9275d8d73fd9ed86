/*
 * Builds the edit-profile header state from a user identity. The caller's mapper chooses the
 * display name, and the email is read from whichever identity kind is given. buildIdentityView
 * reuses this mapping with both sign-in flags off for the view shown without a form.
 */
package app.profile.form

import formstate.IdentityState
import formstate.IdentityView
import identity.UserIdentityInfo

/** The signed-in user as the edit-profile form's header shows them. */
object IdentityMapper {
    fun map(
        userIdentityInfo: UserIdentityInfo,
        quickSignIn: Boolean,
        biometricUnlock: Boolean,
        mapper: (UserIdentityInfo) -> String,
    ): IdentityState {
        // Both identity kinds carry an email. This when has no else branch, so a new identity kind
        // stops compilation here until it is handled.
        val email = when (userIdentityInfo) {
            is UserIdentityInfo.User -> userIdentityInfo.email
            is UserIdentityInfo.RelatedUserItem -> userIdentityInfo.email
        }
        return IdentityState(mapper(userIdentityInfo), email, quickSignIn, biometricUnlock)
    }
}

/** The signed-in user alone, with the texts that say why no form is shown. */
fun buildIdentityView(identity: UserIdentityInfo, title: String, subtitle: String, description: String) =
    IdentityView(identity.name, IdentityMapper.map(identity, false, false) { it.name }.email, title, subtitle, description)
