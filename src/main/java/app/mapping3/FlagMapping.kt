/*
 * Reduces the subscriber info reply to the one subscribed flag the app keeps.
 */
package app.mapping3

import app.api.model.GetSubscriberInfoResponse
import app.model.SubscriberInfo

/**
 * Subscribed only when hasConsumerIdentity is true; null counts as false.
 */
fun GetSubscriberInfoResponse.toFlag(): SubscriberInfo {
    return SubscriberInfo(
        subscribed = this.hasConsumerIdentity == true
    )
}
