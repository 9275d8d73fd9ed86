/*
 * Starts the app's Koin through DatabaseKoinRule and runs CheckUserApi against it. The app's
 * reported version code is changed between calls to move across the served range.
 */
package app.api

import app.dao.DatabaseKoinRule
import app.remote.model.ApiVersionStatus
import app.remote.model.CheckUserEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start-up's check of the app, as the app's Koin builds it, against the owner of the server
 * stand-in (Android enabled; builds from 500 served, 541 the latest).
 */
@RunWith(RobolectricTestRunner::class)
class CheckUserApiTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    private fun check() = runBlocking { koinRule.koin.get<CheckUserApi>().invoke() }

    @Test
    fun theAppsOwnBuildIsValidAndCurrent() {
        assertEquals(CheckUserEntity(isValid = true, version = ApiVersionStatus.VERSION_OK), check())
    }

    @Test
    fun olderBuildsAreDeprecatedThenObsolete() {
        val app = RuntimeEnvironment.getApplication()
        // This is Robolectric's package info for the app; its version code is what the following
        // calls see.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.longVersionCode = 520
        // 520 is at least 500 but below 541, so it is deprecated; 499 is below 500, so it is
        // obsolete.
        assertEquals(ApiVersionStatus.VERSION_DEPRECATED, check().version)
        info.longVersionCode = 499
        assertEquals(ApiVersionStatus.VERSION_OBSOLETE, check().version)
    }
}
