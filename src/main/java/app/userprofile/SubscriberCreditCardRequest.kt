package app.userprofile

import com.weldaza.fma.core.domain.SubscriberClientId

/** Asks for a client's stored credit card; [forceFetch] reloads it from the server. */
data class SubscriberCreditCardRequest(
    val subscriberClientId: SubscriberClientId,
    val forceFetch: Boolean = false,
) {
    /** The reload, as the card use case names it (the app's LocalOnlySource, which reloads). */
    val localOnly: Boolean get() = forceFetch
}
