/*
 * A JUnit rule that gives each test a fresh Koin and database. It starts Koin before the test;
 * afterwards it closes the database, stops Koin and deletes the database file.
 */
package app.dao

import org.robolectric.RuntimeEnvironment
import com.weldaza.fma.core.data.cache.BmaDatabase
import di.createModules
import org.junit.rules.ExternalResource
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** Koin started with the app's module list (createModules), as Application starts it. */
class DatabaseKoinRule : ExternalResource() {
    lateinit var koin: Koin

    /**
     * This is resolved from Koin on each read, so it needs Koin to be running.
     */
    val database: BmaDatabase get() = koin.get()

    override fun before() {
        val app = RuntimeEnvironment.getApplication()
        // A test that ran the app's own Application before this one leaves its Koin started.
        stopKoin()
        koin = startKoin {
            androidContext(app)
            modules(createModules { emptyArray() })
        }.koin
    }

    override fun after() {
        try {
            // The database is closed before Koin stops, since this getter resolves through Koin;
            // finally still stops Koin if closing throws.
            database.close()
        } finally {
            stopKoin()
        }
        RuntimeEnvironment.getApplication().deleteDatabase("appdatabase.db")
    }
}
