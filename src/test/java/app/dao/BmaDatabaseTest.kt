/*
 * Opens the Room database through the app's Koin and checks its generated class, schema version,
 * tables and DAO bindings. The plain Application in @Config keeps the app's own Application from
 * starting Koin, so DatabaseKoinRule is the only one to start it.
 */
package app.dao

import android.app.Application
import com.weldaza.fma.core.data.cache.BmaDatabase_Impl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BmaDatabaseTest {
    @get:Rule
    val db = DatabaseKoinRule()

    @Test
    fun koinOpensTheDatabaseWithAllItsTablesAndHandsOutItsDaos() {
        val database = db.database
        assertTrue(database is BmaDatabase_Impl)
        // Getting the writable database forces it to be created or opened, so the version and
        // tables checked are those on disk.
        val sqlite = database.openHelper.writableDatabase
        assertEquals(33, sqlite.version)
        val tables = sqlite.query("SELECT name FROM sqlite_master WHERE type = 'table'").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }
        val expected = setOf(
            "wap_location", "client_credit_card", "wap_global_settings", "passes", "user_site",
            "payment_method", "purchase_history", "genderOptions", "favorite_wap_location_id",
            "service_categories", "country", "province", "wap_location_info", "wap_location_info_links",
            "wap_promo_groups", "staff", "site_settings", "related_user_identity_info", "client_assignable_id",
            "liability_waiver_agreement_state", "subscriber_client_profile", "subscriber_tab",
            "user_business_link", "user",
        )
        // The subtraction only checks that each expected table exists; extra tables, such as
        // SQLite's own, do not fail the test.
        assertEquals(emptySet<String>(), expected - tables)
        // One DAO instance per database, the one Koin hands out.
        assertSame(database.getVisitDao(), db.koin.get<UserDao>())
        assertSame(database.getSyncDao(), db.koin.get<LocationInfoDao>())
    }
}
