package session

import android.os.Looper
import app.api.model.HomeCard
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import android.app.Application
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * The home view model's refresh rule: an unforced refresh (the screen becoming visible) loads only
 * while no cards have come and none are loading; a forced one (pull-to-refresh, a cancel, a user
 * change) always reloads. The shimmer shows only until the first cards arrive.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceV2Test {

    @Test
    fun unforcedRefreshLoadsOnceForcedRefreshReloads() {
        var loads = 0
        val gate = CompletableDeferred<Unit>()
        val viewModel = ServiceV2 {
            loads++
            gate.await()
            listOf(HomeCard.WelcomeMessage("Hello", "load $loads"))
        }
        val loading = mutableListOf<Boolean>()
        viewModel.loading.observeForever { loading += it }

        viewModel.refresh(false)
        viewModel.refresh(false)
        idle()
        assertEquals(1, loads)
        assertEquals(listOf(false, true), loading)

        gate.complete(Unit)
        idle()
        viewModel.refresh(false)
        idle()
        assertEquals(1, loads)
        assertEquals(listOf(HomeCard.WelcomeMessage("Hello", "load 1")), viewModel.modules.value)

        viewModel.refresh(true)
        idle()
        assertEquals(2, loads)
        assertEquals(listOf(HomeCard.WelcomeMessage("Hello", "load 2")), viewModel.modules.value)
        // Cards were already shown, so the reload ran without the shimmer.
        assertEquals(listOf(false, true, false, false, false), loading)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
