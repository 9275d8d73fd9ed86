/*
 * Runs the SiteRepository that Koin provides against the stub server: one site yields its waiver,
 * required fields and referral types, and a site without a waiver fails with the server's status.
 * start resets the credentials singleton and saves the selected account before taking the
 * repository, and stop stops Koin for the next test's Application. await runs each suspend call
 * off the test thread while that thread drives the main looper.
 */
package app.model

import android.content.Context
import android.os.Looper
import app.domain.BillingInfo2
import app.domain.LiabilityWaiver
import app.pair.CredentialsManager
import errors.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The site repository that Koin gives the started app: a site's waiver over REST, its required
 * fields and referral types over SOAP (the selected account's), from the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SiteRepositoryTest {
    private lateinit var repository: SiteRepository

    @Before
    fun start() {
        // Reset through reflection so the singleton reads this test's Application preferences
        // rather than an earlier one's.
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RuntimeEnvironment.getApplication().getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putString("site_info", """{"contact":{"siteid":"5001","locationid":"1"}}""").commit()
        // Taken only after the preferences are saved, so the SOAP calls use the selected account's
        // site.
        repository = GlobalContext.get().get()
    }

    @After
    fun stop() = stopKoin()

    /** Volley answers on the main looper, which this thread runs until the call is done. */
    private fun <T> await(call: suspend () -> T): kotlin.Result<T> {
        // Dispatchers.IO keeps the call off the test thread, which must stay free to idle the main
        // looper where Volley answers. runCatching keeps a failure as the Result.
        val result = GlobalScope.async(Dispatchers.IO) { runCatching { call() } }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The deferred has completed by now, so runBlocking only unwraps it.
        return runBlocking { result.await() }
    }

    @Test
    fun aSiteGivesItsWaiverRequiredFieldsAndReferralTypes() {
        assertEquals(LiabilityWaiver(required = true, hasText = true, text = "I take part at my own risk."),
            await { repository.fetchSite(5001) }.getOrThrow())
        val fields = await { repository.fetchSiteSettings(5001) }.getOrThrow()
        assertTrue(fields.address && fields.postalCode && !fields.city && !fields.birthDate)
        assertEquals(listOf(BillingInfo2("Friend"), BillingInfo2("Web search")),
            await { repository.fetchReferralTypes(5001) }.getOrThrow())
    }

    @Test
    fun aSiteWithoutWaiverFailsWithTheServersError() {
        val error = await { repository.fetchSite(42) }.exceptionOrNull()
        // The server's 404 for this site is expected to come through as the ApiException code.
        assertEquals(404, (error as ApiException).code)
    }
}
