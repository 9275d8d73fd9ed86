package app.query.params

/** What the member types in to sign in. */
data class LoginParams(
    val username: String,
    val password: String,
)
