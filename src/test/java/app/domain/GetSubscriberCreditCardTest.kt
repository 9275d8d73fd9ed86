/*
 * Builds GetSubscriberCreditCard around a ClientCardSource fake that always returns one fixed card
 * and records the client, site and data source of each call. With site 5001 in FMAPref and a fresh
 * CredentialsManager, the test checks that site 5001 is passed down and how forceFetch maps to the
 * data source. A call with no request must be refused.
 */
package app.domain

import android.content.Context
import app.data.ClientCardSource
import app.data.DataSource
import app.pair.CredentialsManager
import config.ConfigFetcher
import app.userprofile.SubscriberCreditCardRequest
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.model.ClientCreditCard
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A client's card is read at the selected account's site, from the cache alone when asked. */
@RunWith(RobolectricTestRunner::class)
class GetSubscriberCreditCardTest {
    private val card = ClientCreditCard(creditCardId = 9L)
    /**
     * Arguments of each getClientCreditCard call, in call order.
     */
    private val asked = mutableListOf<Triple<SubscriberClientId, SiteId, DataSource?>>()
    private val cards = object : ClientCardSource {
        override suspend fun getClientCreditCard(clientId: SubscriberClientId, siteId: SiteId, source: DataSource?) =
            card.also { asked += Triple(clientId, siteId, source) }
        override suspend fun clearCachedData() = Unit
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun theCardIsReadAtTheSelectedSite() = runBlocking {
        // Clears the singleton so the ConfigFetcher below sees the site committed next, not an
        // instance built by another test.
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RuntimeEnvironment.getApplication().getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putInt("site_id", 5001).commit()
        val getCard = GetSubscriberCreditCard(cards, GlobalContext.get().get<ConfigFetcher>())

        // assertSame shows the use case hands back the source's own object.
        assertSame(card, getCard(SubscriberCreditCardRequest(SubscriberClientId("c1"), forceFetch = true)))
        getCard(SubscriberCreditCardRequest(SubscriberClientId("c1")))

        // forceFetch = true went down as LocalOnlySource, and the default request went down with
        // no source; both were at site 5001.
        assertEquals(
            listOf(
                Triple(SubscriberClientId("c1"), SiteId(5001L), DataSource.LocalOnlySource),
                Triple(SubscriberClientId("c1"), SiteId(5001L), null),
            ),
            asked,
        )
    }

    /**
     * Calling invoke() with no request throws IllegalArgumentException, which the annotation turns
     * into a pass.
     */
    @Test(expected = IllegalArgumentException::class)
    fun aMissingRequestIsRefused(): Unit = runBlocking {
        GetSubscriberCreditCard(cards, ConfigFetcher(CredentialsManager.getInstance(RuntimeEnvironment.getApplication()))).invoke()
    }
}
