package entities

/** The signed-in user's account at the identity service: its id and the names it signs in with. */
data class ConnectUserProfile(
    val id: String,
    val displayName: String,
    val username: String,
    val loginEmail: String,
)
