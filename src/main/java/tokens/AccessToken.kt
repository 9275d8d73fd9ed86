/*
 * Implementers supply only the token string; nothing here adds a scheme prefix.
 */
package tokens

/** A bearer token of the signed-in user's session. */
interface AccessToken {
    val accessToken: String
}
