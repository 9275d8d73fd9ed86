package app.error

/** The sign-in service would not renew the token. */
class RefreshTokenException(cause: Throwable?) : Exception(cause)
