/*
 * Gets Koin from DatabaseKoinRule, then adds a module with a Volley queue and a LabelPair, so
 * ClientRepository's GetClients call goes to the server. The queue has no cache and delivers
 * responses inline on its network thread, so runBlocking needs no looper idling. The queue is
 * stopped once the client has been read, before the assertion.
 */
package core.data

import app.dao.DatabaseKoinRule
import app.model.ClientRepository
import app.pair.LabelPair
import app.params.ClientRequest
import com.android.volley.ExecutorDelivery
import com.android.volley.RequestQueue
import com.android.volley.toolbox.NoCache
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/** A client read as the app's Koin builds the ClientRepository, over SOAP GetClients on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ClientRepositoryTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    @Test
    fun theSearchedClientComesBackFromGetClients() = runBlocking {
        val queue = RequestQueue(NoCache(), PlainNetwork, 1, ExecutorDelivery { it.run() }).apply { start() }
        loadKoinModules(module {
            single { queue }
            single<LabelPair> { object : LabelPair { override val first = "namaste"; override val second = "secret" } }
        })
        val client = koinRule.koin.get<ClientRepository>().getClient(ClientRequest(false, false, 100015))
        queue.stop()
        // First and last name are compared together, so one assertion reports both.
        assertEquals(listOf("Maya", "Member"), listOf(client.firstName, client.lastName))
    }
}
