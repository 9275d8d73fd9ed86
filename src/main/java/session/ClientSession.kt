package session

import app.profile.ConnectUserProfile
import identity.UserIdentityInfo

/**
 * The session of the app's client (the signed-in user or an anonymous visitor): the user's profile
 * and the user selected to act as; both null for a visitor.
 */
class ClientSession {
    var userProfile: ConnectUserProfile? = null
    var selectedUser: UserIdentityInfo? = null
}
