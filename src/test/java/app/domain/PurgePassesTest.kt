/*
 * Inserts two cached passes into the app's database through the DAO that Koin binds as
 * ConnectivityMonitor: one stamped now and one three days old. It then runs PurgePasses and reads
 * the passes table directly. Only the fresh pass's id is expected to remain.
 */
package app.domain

import android.app.Application
import app.dao.ConnectivityMonitor
import app.dao.DatabaseKoinRule
import entity.Pass
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** The profile module's PurgePasses on the app's database: stale cached passes go, fresh ones stay. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurgePassesTest {
    @get:Rule
    val db = DatabaseKoinRule()

    /**
     * Every field but the id is fixed; timestamp is now minus ageDays, e.g. ageDays 3 gives now −
     * 259,200,000 ms.
     */
    private fun pass(id: Long, ageDays: Long) = Pass(
        id, 1L, "Pass $id", 10, 5, true, null, null, null, false, 1, "Class", "Studio", 7L, 3L, "user-1"
    ).apply { timestamp = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(ageDays) }

    @Test
    fun stalePassesArePurged() = runBlocking {
        val dao = db.koin.get<ConnectivityMonitor>()
        dao.insertAll(listOf(pass(1, 0), pass(2, 3)))

        db.koin.get<PurgePasses>().invoke()

        // Raw SQL bypasses the DAO, so the check sees the table's rows as stored; use closes the
        // cursor.
        val left = db.database.openHelper.readableDatabase.query("SELECT id FROM passes").use { c ->
            generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
        }
        assertEquals(listOf(1L), left)
    }
}
