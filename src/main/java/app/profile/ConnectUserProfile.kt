/*
 * Holds a user's profile in which every field has a default, so an instance can be built with no
 * arguments. The text fields default to null, the address to one with no country, the two id
 * wrappers to fixed defaults and both flags to false.
 */
package app.profile

import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import identity.ClientId

/** The signed-in user's profile; userProfile is the user's id at the identity service. */
data class ConnectUserProfile(
    val address: Address = Address(null),
    val clientId: ClientId = ClientId(""),
    val firstName: String? = null,
    val lastName: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val avatarUrl: String? = null,
    val dateOfBirth: String? = null,
    val middleName: String? = null,
    val nickName: String? = null,
    val gender: String? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val userProfile: IdentityUserId = IdentityUserId(""),
    val isVerified: Boolean = false,
    val isActive: Boolean = false,
) {
    data class Address(val country: String?)
}
