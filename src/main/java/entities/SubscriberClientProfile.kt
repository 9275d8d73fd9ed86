package entities

import app.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import java.time.LocalDate

/** A client's profile at one site, as the edit-profile form saves it. */
data class SubscriberClientProfile(
    val id: String,
    val siteId: SiteId,
    val company: String,
    val birthDate: LocalDate?,
    val lastName: String,
    val country: String,
    val displayName: String,
    val accepted: Boolean,
    val firstName: String,
    val addressLine: String,
    val secondName: String,
    val alias: String,
    val username: String,
    val genderCode: String,
    val address: String,
    val avatar: Boolean,
    val male: Boolean,
    val loginEmail: String,
    val liabilityAccepted: Boolean,
    val postalCode: String,
    val email: String,
    val title: String,
    val referral: String,
    val state: String,
    val secondaryPhone: String,
) {
    /** The identity user whose profile this is ([id], as the profile endpoints name it). */
    val userId: IdentityUserId get() = IdentityUserId(id)
}
