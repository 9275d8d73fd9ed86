/*
 * Sealed, so a when over it needs no else branch; objects carry no data, while data classes carry
 * each case's details.
 */
package domain

/** Why an account cannot sign in as it is. */
sealed class AccountStatus {
    object AccountLocked : AccountStatus()

    object AccountUnverified : AccountStatus()

    data class Unauthorized(val attemptsLeft: Int) : AccountStatus()

    object ExternalAuthenticationFailure : AccountStatus()

    data class MigrationRequired(
        val email: String,
        val clientId: String,
        val token: String,
        val redirectUrl: String,
    ) : AccountStatus()

    /**
     * Same fields as MigrationRequired, but a separate class: instances of the two are never
     * equal, and a when tells them apart.
     */
    data class ManualMigrationRequired(
        val email: String,
        val clientId: String,
        val token: String,
        val redirectUrl: String,
    ) : AccountStatus()

    data class Unknown(val message: String) : AccountStatus()
}
