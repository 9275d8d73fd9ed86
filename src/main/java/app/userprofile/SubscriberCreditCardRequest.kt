package app.userprofile

import com.weldaza.fma.core.domain.SubscriberClientId

/** Asks for a client's stored credit card; [localOnly] reads only what the app has cached. */
data class SubscriberCreditCardRequest(
    val subscriberClientId: SubscriberClientId,
    val localOnly: Boolean = false,
)
