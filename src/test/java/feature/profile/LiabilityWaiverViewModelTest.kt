/*
 * Resets CredentialsManager's static instance and stores site 5001 in preferences. It then gets
 * LiabilityWaiverViewModel from the global Koin and polls its liabilityWaiver LiveData until a
 * value arrives. The expected waiver for that site is required and has text.
 */
package feature.profile

import android.content.Context
import android.os.Looper
import app.domain.LiabilityWaiver
import app.pair.CredentialsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The liability waiver screen's view model, as the started app's Koin makes it, shows the selected site's waiver. */
@RunWith(RobolectricTestRunner::class)
class LiabilityWaiverViewModelTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun showsTheSelectedSitesWaiver() {
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RuntimeEnvironment.getApplication().getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putInt("site_id", 5001).commit()
        val waiver = GlobalContext.get().get<LiabilityWaiverViewModel>().liabilityWaiver
        // observeForever makes the LiveData active, so any work it starts when observed gets to
        // run.
        waiver.observeForever { }
        // At most 500 rounds of idling plus a 10 ms sleep. return@repeat only ends the current
        // round, so once the value is set the remaining rounds check it and do nothing.
        repeat(500) {
            if (waiver.value != null) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The !! fails if no value arrived within the rounds, and getOrThrow rethrows a failed
        // load.
        assertEquals(LiabilityWaiver(required = true, hasText = true, text = "I take part at my own risk."),
            waiver.value!!.getOrThrow())
    }
}
