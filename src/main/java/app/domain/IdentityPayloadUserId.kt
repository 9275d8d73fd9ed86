package app.domain

import app.core.ProfileUpdate
import app.identity.TokenProvider

/**
 * Gets the user id from the identity payload, or null when there is none.
 */
class IdentityPayloadUserId(
    private val getIdentityPayload: TokenProvider
) : ProfileUpdate<Unit, String?> {
    /**
     * Null when the token provider yields no payload.
     */
    override fun invoke(param: Unit?): String? =
        getIdentityPayload()?.userId
}
