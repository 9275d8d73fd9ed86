/*
 * Stores a Connect user profile as a user row. The value of the userProfile id becomes userId and
 * the client id's value becomes clientId. The remaining fields are copied across unchanged under
 * their column names, with nickName stored as nickname.
 */
package app.mapping

import app.entity.UserEntity
import app.profile.ConnectUserProfile

object UserMapper {
    /** Typed ids are stored as their raw values. */
    fun toEntity(connectUser: ConnectUserProfile): UserEntity = UserEntity(
        userId = connectUser.userProfile.value,
        clientId = connectUser.clientId.value,
        firstName = connectUser.firstName,
        lastName = connectUser.lastName,
        phone = connectUser.phone,
        email = connectUser.email,
        avatarUrl = connectUser.avatarUrl,
        dateOfBirth = connectUser.dateOfBirth,
        middleName = connectUser.middleName,
        nickname = connectUser.nickName,
        gender = connectUser.gender,
        city = connectUser.city,
        state = connectUser.state,
        country = connectUser.country,
        isVerified = connectUser.isVerified,
        isActive = connectUser.isActive,
    )
}
