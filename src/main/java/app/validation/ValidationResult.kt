/*
 * Lists the two login validation failures: a missing username and a missing password.
 */
package app.validation

/** A login form entry that fails validation. */
enum class ValidationResult {
    ERROR_USERNAME_PRESENCE,
    ERROR_PASSWORD_PRESENCE,
}
