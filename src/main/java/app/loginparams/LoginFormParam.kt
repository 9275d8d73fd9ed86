package app.loginparams

/** The login form's entries and the part of it to validate. */
data class LoginFormParam(
    val field: FormField,
    val username: String,
    val password: String,
)
