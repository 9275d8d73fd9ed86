package app.domainmapping

import app.entity.ClientAssignable
import com.weldaza.fma.core.domain.SubscriberClientCheckInId

/** The stored check-in id of a client at a site; none when the row holds no id. */
fun ClientAssignable.toSubscriberClientCheckInId(): SubscriberClientCheckInId? =
    checkInId?.let { SubscriberClientCheckInId(it) }
