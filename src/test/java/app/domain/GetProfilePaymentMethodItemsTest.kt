/*
 * Sets gym 501 and saves its info as the selected location. For each client id, the test then
 * saves it as the subscriber client and takes the first list that GetProfilePaymentMethodItems
 * emits. A member's list must be payment methods followed by the add-card action, and a client
 * whose only method is hidden must get just the Empty state. Koin and the CredentialsManager
 * singleton are reset after the test.
 */
package app.domain

import android.content.Context
import app.config.ConfigRepository
import app.pair.CredentialsManager
import app.userprofile.PaymentMethodsRequest
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.profile.presentation.PaymentState
import domain.PaymentMethod2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The wallet's payment rows at the member's site (gym 501, whose settings allow new cards), from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class GetProfilePaymentMethodItemsTest {
    @After
    fun tearDown() {
        stopKoin()
        // The credentials singleton would outlive this test's application.
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** The payment rows of client [clientId] (no user is signed in, so there is no purchase history). */
    private fun rows(clientId: String): List<PaymentState> = runBlocking(Dispatchers.IO) {
        val koin = GlobalContext.get()
        // The client id is saved before the use case is fetched and run, so its request is made
        // for this client.
        koin.get<CredentialsManager>().saveSubscriberClientId(SubscriberClientId(clientId))
        koin.get<GetProfilePaymentMethodItems>()(PaymentMethodsRequest(true)).first()
    }

    @Test
    fun methodsThenTheAddCardActionAndAnEmptyWalletWithoutIt() {
        RuntimeEnvironment.getApplication().getSharedPreferences("bma.gym_id.storage", Context.MODE_PRIVATE)
            .edit().putLong("gym_id", 501).commit()
        runBlocking(Dispatchers.IO) {
            val koin = GlobalContext.get()
            // getGymInfo reads the gym committed above; saving it as the selected location gives
            // the later payment requests their site.
            koin.get<CredentialsManager>().saveSelectedLocation(koin.get<ConfigRepository>().getGymInfo())
        }

        val member = rows("100015")
        // dropLast(1) removes the trailing action row; distinct over the entity classes checks
        // which method types appear, not how many of each.
        assertEquals(
            listOf(PaymentMethod2.CreditCardType2::class, PaymentMethod2.AccountBalanceType::class),
            // Other tests add and remove cards on the run's shared stand-in.
            member.dropLast(1).map { (it as PaymentState.PaymentMethodState).paymentMethodEntity::class }.distinct(),
        )
        // The list ends with the add-card action, which gym 501's settings allow.
        assertEquals(PaymentState.ActionState.AddCardAction, member.last())
        // Client 100077's only method is an account with a zero balance: hidden, so the wallet is
        // empty and offers no add-card action.
        assertEquals(listOf(PaymentState.Empty), rows("100077"))
    }
}
