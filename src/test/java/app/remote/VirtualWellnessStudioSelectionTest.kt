/*
 * Resets the credentials singleton and seeds a site id in shared preferences. It then resolves the
 * tracking data source from the global Koin context and checks both its concrete class and the
 * studio id it selects.
 */
package app.remote

import android.content.Context
import app.pair.CredentialsManager
import domain.TrackingDataSource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The studio whose videos the started app's video tab shows: the owner's settings on the stand-in
 * say "all", so it is the studio of the selected location.
 */
@RunWith(RobolectricTestRunner::class)
class VirtualWellnessStudioSelectionTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun theVideoTabShowsTheSelectedLocationsStudio() {
        // Clears the private static instance by reflection, so the next access does not reuse one
        // built before the preference below was written.
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RuntimeEnvironment.getApplication().getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putInt("site_id", 5001).commit()
        val source = GlobalContext.get().get<TrackingDataSource>()
        assertEquals(VirtualWellnessStudioSelectionServiceImpl::class, source::class)
        assertEquals(5001L, runBlocking { source.getSelectedStudioId() })
    }
}
