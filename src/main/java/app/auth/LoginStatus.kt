/*
 * Names the two states of a member's session: signed in or not.
 */
package app.auth

/** Whether a member is signed in. */
enum class LoginStatus {
    AUTHENTICATED,
    UNAUTHENTICATED,
}
