/*
 * Turns a stored user row into the ConnectUserProfile the app works with.
 */
package app.mapping3

import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import app.profile.ConnectUserProfile
import app.entity.UserEntity
import identity.ClientId

/**
 * Raw ids are wrapped as typed ClientId and IdentityUserId values; the other fields copy straight
 * across.
 */
fun UserEntity.toUser(): ConnectUserProfile {
    // Two renames matter here: the entity's nickname fills nickName, and its userId, wrapped as
    // IdentityUserId, fills userProfile.
    return ConnectUserProfile(
        clientId = ClientId.of(clientId),
        firstName = firstName,
        lastName = lastName,
        phone = phone,
        email = email,
        avatarUrl = avatarUrl,
        dateOfBirth = dateOfBirth,
        middleName = middleName,
        nickName = nickname,
        gender = gender,
        city = city,
        state = state,
        country = country,
        userProfile = IdentityUserId.of(userId),
        isVerified = isVerified,
        isActive = isActive
    )
}
