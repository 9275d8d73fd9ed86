package app.mapping1

import app.data.entity.RelatedUserIdentity
import identity.UserIdentityInfo

/** One row per related user, keyed by the user's identity id; order is kept. */
fun List<UserIdentityInfo.RelatedUserItem>.toRelatedUserIdentities(): List<RelatedUserIdentity> =
    map { RelatedUserIdentity(id = it.id.value, firstName = it.firstName, lastName = it.lastName, role = it.role) }
