/*
 * Stores a gym id in the bma.gym_id.storage preferences, then reads isRatingEnabled from the
 * GetGymSettings that the started application's Koin provides. Gyms 501 and 502 are asked in that
 * order within one test. Each answer depends on the id committed just before it.
 */
package app.domain

import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The started app's GetGymSettings reads the chosen gym's settings from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class GetGymSettingsTest {
    @After
    fun stop() = stopKoin()

    private fun ratingsOfGym(gymId: Long): Boolean {
        // commit is synchronous, so the id is stored before the use case runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("bma.gym_id.storage", Context.MODE_PRIVATE)
            .edit().putLong("gym_id", gymId).commit()
        return runBlocking { GlobalContext.get().get<GetGymSettings>()().isRatingEnabled }
    }

    @Test
    fun ratingsFollowTheGymsReviewsTab() {
        // Gym 502 turns its reviews tab off; gym 501 leaves it on.
        assertEquals(listOf(true, false), listOf(ratingsOfGym(501), ratingsOfGym(502)))
    }
}
