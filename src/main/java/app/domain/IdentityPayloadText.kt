package app.domain

import app.core.ProfileUpdate
import app.identity.TokenProvider
import app.profile.form.format

/**
 * Produces a formatted text of the user's identity payload, or null when there is none.
 */
class IdentityPayloadText(
    private val getIdentityPayload: TokenProvider
) : ProfileUpdate<Unit, String?> {
    /**
     * Returns null without formatting when the token provider yields no payload.
     */
    override fun invoke(param: Unit?): String? =
        getIdentityPayload()?.let { format(it) }
}
