package auth.token

/**
 * An exception that is thrown when the user's access token could not be renewed.
 */
class TokenRenewalException(cause: Throwable) :
    Exception("The user's access token was unable to be renewed.", cause)
