/*
 * A fun interface, so a lambda can supply the payload.
 */
package app.identity

import app.api.model.IdentityJwtPayload

/**
 * Reads the identity payload (the claims) of the signed-in member's access token; null when no one
 * is signed in or the token carries no readable claims.
 */
fun interface TokenProvider {
    operator fun invoke(): IdentityJwtPayload?
}
