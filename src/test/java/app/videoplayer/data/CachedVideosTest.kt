/*
 * Checks, on an in-memory Room database, that the video list flow gives nothing at all once any
 * one of its rows is older than a day, while the single-video flow judges each row by its own age.
 * Rows go in through the DAO with a cache time set back by a chosen number of hours. Each check
 * reads one value from CachedVideosFlow or CacheVideoFlow, wrapped around the DAO's observers.
 */
package app.videoplayer.data

import androidx.room.Room
import com.mindbodyonline.videoplayer.data.cache.VirtualWellnessDatabase
import entities.Video
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The video cache serves its rows only while all of them are fresh (a day). */
@RunWith(RobolectricTestRunner::class)
class CachedVideosTest {
    /**
     * Robolectric runs the test on the main thread, so Room must allow queries there. The database
     * lives for one test and is closed in tearDown.
     */
    private val database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), VirtualWellnessDatabase::class.java)
        .allowMainThreadQueries().build()
    private val dao = database.exerciseDao()

    @After
    fun tearDown() {
        database.close()
        stopKoin()
    }

    /**
     * The last argument sets the row's cache time ageHours before now. Ages of 1 and 23 hours fall
     * inside a day, and 25 falls outside it.
     */
    private fun video(id: String, position: Int, ageHours: Long) = Video(
        id, 5001, "yoga", "Yoga", "Video $id", "", 0, 0, 0, 1800, "https://video.example/$id", null, "", 1920, 1080,
        1.78f, "en", position, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(ageHours),
    )

    @Test
    fun oneStaleRowEmptiesTheCachedList() = runBlocking {
        dao.upsertAll(listOf(video("v1", 0, 1), video("v2", 1, 23)))
        val fresh = CachedVideosFlow(dao.observeVideos(5001, "yoga")).first()
        assertEquals(listOf("Video v1", "Video v2"), fresh.map { it.name })

        // Upserting v2 again with age 25 replaces its 23-hour row under the same id. One stale row
        // now sits beside the fresh v1, which is enough to empty the list while v1 alone still
        // loads.
        dao.upsert(video("v2", 1, 25))
        assertEquals(emptyList<Any>(), CachedVideosFlow(dao.observeVideos(5001, "yoga")).first())
        assertNull(CacheVideoFlow(dao.observeVideo("v2")).first())
        assertEquals("Video v1", CacheVideoFlow(dao.observeVideo("v1")).first()?.name)
    }
}
