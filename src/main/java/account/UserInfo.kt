package account

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** The signed-in subscriber's details. */
data class UserInfo(
    val id: IdentityUserId,
    val email: String,
    val firstName: String,
    val lastName: String,
    val countryCode: String,
)
