package mapping

import account.UserInfo
import app.api.model.SubscriberInfo
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/**
 * Maps a [SubscriberInfo] from the API abstraction to [UserInfo].
 */
fun SubscriberInfo.toUserInfo(): UserInfo {
    // Missing fields become empty strings, so a null id still produces an identity id built from
    // an empty string.
    return UserInfo(
        id = IdentityUserId.create(id ?: ""),
        email = email ?: "",
        firstName = firstName ?: "",
        lastName = lastName ?: "",
        countryCode = countryCode ?: ""
    )
}
