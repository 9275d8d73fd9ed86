/*
 * Converts a business-link response into IdentityIds, wrapping the raw user, subscriber-client and
 * site ids in their typed forms.
 */
package app.mapping2

import app.domain.SiteId
import app.identity.IdentityIds
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.mindbodyonline.android.api.identity.model.PutBusinessLinkResponse

fun PutBusinessLinkResponse.toBusinessLinkIds(): IdentityIds {
    // An absent id skips of() and reaches that type's orEmpty as null, so a missing field does not
    // throw here.
    return IdentityIds(
        identityUserId = IdentityUserId.orEmpty(userId?.let { IdentityUserId.of(it) }),
        subscriberClientId = SubscriberClientId.orEmpty(subscriberClientId?.let { SubscriberClientId.of(it) }),
        siteId = SiteId.orEmpty(siteId?.let { SiteId.of(it) }),
    )
}
