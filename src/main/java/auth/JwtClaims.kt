/*
 * Read-only view of a token's registered claims; times stay strings, and userId simply returns
 * subject.
 */
package auth

/**
 * The registered claims of a JSON web token.
 */
interface JwtClaims {
    val issuer: String
    val subject: String
    val audience: List<String>
    val expiresAt: String
    val notBefore: String
    val issuedAt: String?
    val id: String?

    /** The user the token was issued to: its subject claim. */
    val userId: String get() = subject
}
