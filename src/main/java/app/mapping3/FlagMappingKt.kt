package app.mapping3

import app.api.model.GetSubscriberInfoResponse
import domain.SubscriberInfo

/**
 * Subscribed only when hasConsumerIdentity is true; null counts as false.
 */
fun GetSubscriberInfoResponse.toFlag(): SubscriberInfo {
    return SubscriberInfo(
        subscribed = this.hasConsumerIdentity == true
    )
}
