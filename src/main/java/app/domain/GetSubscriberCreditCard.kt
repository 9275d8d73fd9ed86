/*
 * Fetches a client's credit card for a subscriber request by passing the request's client id, the
 * value from getSubscriberId and an optional data-source restriction to the card repository.
 */
package app.domain

import app.core.AsyncPredicate
import app.data.ClientCardSource
import app.data.DataSource
import app.userprofile.SubscriberCreditCardRequest
import config.ConfigFetcher
import com.weldaza.fma.model.ClientCreditCard

class GetSubscriberCreditCard(
    private val clientCreditCardRepository: ClientCardSource,
    private val getSubscriberId: ConfigFetcher
) : AsyncPredicate<SubscriberCreditCardRequest, ClientCreditCard> {
    override suspend fun invoke(param: SubscriberCreditCardRequest?): ClientCreditCard {
        if (param == null) throw IllegalArgumentException("Missing param")
        // When localOnly is set the lookup is restricted to DataSource.LocalOnlySource; otherwise
        // null is passed as the source.
        return clientCreditCardRepository.getClientCreditCard(
            param.subscriberClientId,
            getSubscriberId(),
            if (param.localOnly) DataSource.LocalOnlySource else null
        )
    }
}
