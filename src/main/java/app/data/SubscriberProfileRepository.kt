/*
 * Reads and saves a subscriber client profile and records a liability waiver signature. The read
 * is keyed by identity user and site, whereas the waiver is keyed by subscriber client id.
 */
package app.data

import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import app.waiver.LiabilityWaiverSignature
import app.domain.SiteId
import entities.SubscriberClientProfile

interface SubscriberProfileRepository {

    suspend fun saveLiabilityWaiver(
        subscriberClientId: SubscriberClientId,
        pendingLiabilityWaiverSignature: LiabilityWaiverSignature,
    )

    /**
     * The result is nullable, and the source must be passed explicitly even though it may be null.
     */
    suspend fun getSubscriberProfile(
        identityUserId: IdentityUserId,
        siteId: SiteId,
        source: DataSource?,
    ): SubscriberClientProfile?

    suspend fun saveSubscriberProfile(
        subscriberClientProfile: SubscriberClientProfile,
    )
}
