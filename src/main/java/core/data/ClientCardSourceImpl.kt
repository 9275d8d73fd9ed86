/*
 * Looks a card up in two tiers: first the cache, keyed by site and client, then the client
 * service. An answer from the service refills the cache for the next call. Clearing empties the
 * whole card cache.
 */
package core.data

import app.dao.CreditCardDao
import app.data.ClientCardSource
import app.data.DataSource
import app.domain.SiteId
import app.mapping3.toClientCreditCard
import app.model.ClientRepository
import app.params.ClientRequest
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.model.ClientCreditCard

/**
 * A client's stored credit card: from the cache when it holds one, else (and always for
 * LocalOnlySource, which reloads as in the app's other repositories) from the client record the
 * site's client service gives, which is then cached. A client without a stored card gets an
 * empty card, which is not cached.
 */
class ClientCardSourceImpl(
    private val clientRepository: ClientRepository,
    private val cachedCreditCardService: CreditCardDao,
) : ClientCardSource {

    override suspend fun getClientCreditCard(
        clientId: SubscriberClientId,
        siteId: SiteId,
        source: DataSource?,
    ): ClientCreditCard {
        // Every source except LocalOnlySource, null included, tries the cache first.
        if (source != DataSource.LocalOnlySource) {
            // Cache rows are keyed by the site id as text together with the client id value.
            cachedCreditCardService.getCreditCard(siteId.value.toString(), clientId.value)
                ?.let { return it.toClientCreditCard() }
        }
        // The client id is widened to Long for the request. A record with no card ends the call
        // here and writes nothing, so the next call asks the service again.
        val card = clientRepository.getClient(ClientRequest(false, false, clientId.value.toLong())).clientCreditCard
            ?: return ClientCreditCard()
        // Overwrites any card already held for this site and client before the card is returned.
        cachedCreditCardService.replaceCreditCard(siteId.value.toString(), clientId.value, card)
        return card
    }

    /**
     * Empties the card cache for every site and client, not just one.
     */
    override suspend fun clearCachedData() = cachedCreditCardService.deleteAll()
}
