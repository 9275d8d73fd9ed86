/*
 * Builds the app's ConnectUserProfile from a remote profile, attaching an identity user id that
 * the caller supplies rather than one read from the remote data, and adds a helper that treats
 * blank strings as null.
 */
package app.mapping2

import app.client.ClientId
import app.dates.toLocalDate
import app.domain.ConnectUserProfile
import app.formats.remoteDateFormat
import app.formats.remoteDateTimeFormat
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.mindbodyonline.domain.RemoteConnectUserProfile
import java.time.LocalDate

/**
 * Convert a [RemoteConnectUserProfile] instance to [ConnectUserProfile] where identity user id is used.
 *
 * @param identityUserId an identity user's id.
 */
fun RemoteConnectUserProfile.toUserProfile(identityUserId: IdentityUserId): ConnectUserProfile {
    // Null strings become empty and a null opt-in becomes false; a missing birthday becomes
    // LocalDate.MAX, so callers must read that value as unknown rather than as a real date.
    return ConnectUserProfile(
        id = ClientId.of(id),
        username = username.orEmpty(),
        firstname = firstname.orEmpty(),
        lastname = lastname.orEmpty(),
        address = address.orEmpty(),
        city = city.orEmpty(),
        state = state.orEmpty(),
        zip = zip.orEmpty(),
        gender = gender.orEmpty(),
        country = country.orEmpty(),
        marketingOptIn = isMarketingOptIn ?: false,
        mobilePhone = mobilePhone.orEmpty(),
        profileImageUrl = profileImageUrl.orEmpty(),
        birthday = birthday?.toLocalDate(remoteDateFormat(), remoteDateTimeFormat()) ?: LocalDate.MAX,
        identityUserId = identityUserId,
        siteNames = corporationNames.orEmpty(),
    )
}

/**
 * Null, empty and whitespace-only input all give null, e.g. "  " returns null while " a " comes
 * back unchanged.
 */
fun String?.nullIfBlank(): String? {
    return if (this.isNullOrBlank()) null else this
}
