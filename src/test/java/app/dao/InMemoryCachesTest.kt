/*
 * Takes the schedule cache from the Koin that DatabaseKoinRule starts and checks that it keeps
 * entries for one site only.
 */
package app.dao

import android.app.Application
import com.mindbodyonline.domain.EnrollmentSchedule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The enrollment schedule cache of the database module: which entries it still gives back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InMemoryCachesTest {
    @get:Rule
    val db = DatabaseKoinRule()

    @Test
    fun enrollmentSchedulesAreDroppedWhenAnotherSiteIsAskedFor() {
        val cache = db.koin.get<EnrollmentScheduleCache>()
        val schedule = listOf(EnrollmentSchedule())
        cache.putSchedule("site-1", "cs-9", schedule)
        assertEquals(schedule, cache.getSchedule("site-1", "cs-9"))
        // Asking for another site gives null and also empties the cache, so the first site's entry
        // is gone on the next read.
        assertNull(cache.getSchedule("site-2", "cs-9"))
        assertNull(cache.getSchedule("site-1", "cs-9"))
    }
}

