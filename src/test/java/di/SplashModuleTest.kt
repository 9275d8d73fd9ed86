/*
 * Resolves the start-up steps from the Koin that DatabaseKoinRule provides and runs them with no
 * one signed in. The token refresher only has to resolve, and the identity lookup returns null.
 * The remote-config update must finish without throwing. The gym id store starts at NO_GYM and
 * then returns the id saved into it.
 */
package di

import app.analytics.RefreshAccessToken
import app.dao.DatabaseKoinRule
import app.domain.PrimaryUserIdentityInfo
import app.splash.domain.GymIdStorage
import app.splash.domain.UpdateRemoteConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start-up steps as the app's Koin (createModules) builds them.
 */
@RunWith(RobolectricTestRunner::class)
class SplashModuleTest {
    @get:Rule
    val koinRule = DatabaseKoinRule()

    @Test
    fun theStartUpStepsResolveAndTheRemoteConfigUpdateCompletes() {
        // Only resolution is checked, so a missing or failing definition fails the test here.
        koinRule.koin.get<RefreshAccessToken>()
        // No one is signed in.
        assertNull(koinRule.koin.get<PrimaryUserIdentityInfo>().invoke())
        // runBlocking because invoke suspends; any exception it throws fails the test.
        runBlocking { koinRule.koin.get<UpdateRemoteConfig>().invoke() }
        val gyms = koinRule.koin.get<GymIdStorage>()
        assertEquals(GymIdStorage.NO_GYM, gyms.selectedGymId())
        gyms.save(501)
        // The Int 501 passed to save is read back as the Long 501.
        assertEquals(501L, gyms.selectedGymId())
    }
}
