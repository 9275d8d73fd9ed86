/*
 * Converts related user identity records into RelatedUserItem values, wrapping each raw id with
 * IdentityUserId.from. The list form keeps the input order.
 */
package app.mapping3

import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import app.data.entity.RelatedUserIdentity
import identity.UserIdentityInfo

fun List<RelatedUserIdentity>.toUsers() = map(RelatedUserIdentity::toUser)

fun RelatedUserIdentity.toUser() = UserIdentityInfo.RelatedUserItem(
    id = IdentityUserId.from(identityUserId),
    email = email,
    firstName = firstName,
    lastName = lastName
)
