package app.mapping2

import identity.UserIdentityInfo
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.mindbodyonline.android.api.identity.model.RelatedUser

/**
 * Convert a list of [RelatedUser]s to [UserIdentityInfo.RelatedUserItem]s that can be used in the app.
 */
fun List<RelatedUser>.toRelatedUsers(): List<UserIdentityInfo.RelatedUserItem> = map { it.toRelatedUser() }

/**
 * Convert a [RelatedUser] to a [UserIdentityInfo.RelatedUserItem] that can be used in the app.
 */
fun RelatedUser.toRelatedUser(): UserIdentityInfo.RelatedUserItem {
    // A null userId becomes the orEmpty identity id rather than failing, so callers must treat
    // that empty id as absent. Null name fields become empty strings.
    return UserIdentityInfo.RelatedUserItem(
        id = IdentityUserId.orEmpty(userId?.let { IdentityUserId.of(it) }),
        email = username ?: "",
        firstName = firstName ?: "",
        lastName = lastName ?: ""
    )
}
