/*
 * Tests that PaymentMethodRepository fetches a client's payment methods at site 5001 and stores
 * them, after which a cache-only read returns the same number. The client id is saved in
 * CredentialsManager before the repository is used, because the repository reads it from there.
 * stopKoin after the test lets the next test start the app's Koin again.
 */
package core.data

import app.data.DataSource
import app.data.PaymentMethodRepository
import app.pair.CredentialsManager
import app.query.params.FindPaymentMethodsParam
import com.weldaza.fma.core.domain.SubscriberClientId
import domain.PaymentMethod2
import java.math.BigDecimal
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The started app's payment method repository lists the signed-in client's payment methods at the
 * site from the stand-in and keeps them in the cache, which then answers alone.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodRepositoryImplTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun listsTheClientsPaymentMethodsAndCachesThem() = runBlocking {
        val koin = GlobalContext.get()
        koin.get<CredentialsManager>().saveSubscriberClientId(SubscriberClientId("100015"))
        val repository = koin.get<PaymentMethodRepository>()
        val site = FindPaymentMethodsParam(5001, emptyList())

        // findPaymentMethods returns a flow. first { isNotEmpty } skips any empty emission that
        // comes before the server's answer arrives.
        val loaded = repository.findPaymentMethods(site, DataSource.LocalOnlySource).first { it.isNotEmpty() }
        // The run's stand-in is shared: other tests add and remove the member's other cards.
        val card = loaded.filterIsInstance<PaymentMethod2.CreditCardType2>().single { it.cardLastFour == "4242" }
        assertEquals("Visa" to "4242", card.cardType to card.cardLastFour)
        // Exactly one account-balance entry is expected. BigDecimal equality also compares scale,
        // so the expected value must be written with the same scale as the server's, here 25.5.
        assertEquals(BigDecimal("25.5"), loaded.filterIsInstance<PaymentMethod2.AccountBalanceType>().single().balance)

        // A NetworkOnlySource read returns the same count from the cache, and the card's id is
        // then reported as saved at site 5001.
        assertEquals(loaded.size, repository.findPaymentMethods(site, DataSource.NetworkOnlySource).first().size)
        assertTrue(repository.isPaymentMethodSaved(card.id, 5001))
    }
}
