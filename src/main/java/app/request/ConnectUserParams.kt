package app.request

import app.profile.ConnectUserProfile

/** An update of the signed-in user's Connect profile: the profile as it should be. */
data class ConnectUserParams(val profile: ConnectUserProfile)
