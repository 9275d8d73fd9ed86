package app.domain

import app.identity.IdentityIds
import app.profile.ConnectUserProfile
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import entities.SubscriberClientProfile

/** A user's client profile at a site with their business link, Connect profile and check-in id. */
data class SubscriberProfileData(
    val userBusinessLink: IdentityIds,
    val subscriberClientProfile: SubscriberClientProfile,
    val connectUserProfile: ConnectUserProfile,
    val checkInId: SubscriberClientCheckInId?,
)
