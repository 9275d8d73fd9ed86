/*
 * Delegates to the toIdentityUser extension and passes even a null payload on to it.
 */
package app.mapping2

import app.api.model.IdentityJwtPayload
import identity.UserIdentityInfo

/** The identity mappings of IdentityMappers.kt, for callers that name them through the object. */
object IdentityMappers {
    fun toIdentityUser(payload: IdentityJwtPayload?): UserIdentityInfo.User? = payload.toIdentityUser()
}
