/*
 * Signs in through the app's Koin, stores the client id for one selected site, then checks that
 * another selected site has none. Each use case runs through background, which returns its outcome
 * as a Result while the test thread drives the main looper.
 */
package app.analytics

import android.content.Context
import android.os.Looper
import app.pair.CredentialsManager
import app.query.params.LoginParams
import app.subscriber.GetSelectedSubscriberClientId
import com.weldaza.fma.core.domain.SubscriberClientId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * After a password sign-in against the stand-in, the app's Koin stores the signed-in user's client
 * id at the selected site; a site where the user has no client record gives none.
 */
@RunWith(RobolectricTestRunner::class)
class StoreLegacyInfoTest {
    /**
     * This is a getter, so each use reads the Koin that this test's Application started rather
     * than one from an earlier test.
     */
    private val koin get() = GlobalContext.get()

    @After
    fun stopApp() = stopKoin()

    private fun selectSite(siteId: Int) = RuntimeEnvironment.getApplication()
        .getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit().putInt("site_id", siteId).commit()

    @Test
    fun storesTheClientIdAtTheSelectedSiteNoneAtAnotherSite() {
        // Clears CredentialsManager's static instance so that no stored client id carries over
        // from an earlier test.
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        background { koin.get<SubmitLogin>()(LoginParams("member@namaste.example", "namaste123")) }.getOrThrow()
        selectSite(5001)
        // This runs after the site is selected, since the stored client id belongs to the selected
        // site.
        background { koin.get<StoreLegacyInfo>()() }.getOrThrow()
        assertEquals(SubscriberClientId("100015"), koin.get<CredentialsManager>().getSubscriberClientId())

        selectSite(5002)
        val other = koin.get<GetSelectedSubscriberClientId>()
        // Reading with execute gives null for a site with no client record, while invoking the use
        // case throws IllegalStateException.
        assertNull(background { other.execute() }.getOrThrow())
        assertTrue(background { other() }.exceptionOrNull() is IllegalStateException)
    }

    private fun <T> background(call: suspend () -> T): Result<T> {
        // runCatching inside the coroutine turns a thrown failure into a Result instead of failing
        // the job; runBlocking then only collects the finished value.
        val job = CoroutineScope(Dispatchers.IO).async { runCatching { call() } }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { job.await() }
    }
}
