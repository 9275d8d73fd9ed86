package app.mapping2

import app.api.model.IdentityJwtPayload
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import identity.UserIdentityInfo

/**
 * Converts an [IdentityJwtPayload] model to a [UserIdentityInfo.User] domain model.
 *
 * @receiver The identity JWT payload decoded from a token, or null.
 * @return The corresponding [UserIdentityInfo.User], or null if the receiver is null.
 */
internal fun IdentityJwtPayload?.toIdentityUser(): UserIdentityInfo.User? {
    // A null payload gives a null user instead of a user with empty fields.
    return this?.let {
        UserIdentityInfo.User(
            id = IdentityUserId.of(it.subject),
            email = it.email,
            firstName = it.firstName,
            lastName = it.lastName
        )
    }
}
