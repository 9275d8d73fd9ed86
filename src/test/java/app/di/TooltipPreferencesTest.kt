/*
 * Checks that the SharedPreferences Koin binds under the name tooltipPreferences is a separate
 * file from the one that the sharedPreferences() qualifier selects. A flag written to the first
 * must not appear in the second. Koin here is the one the started application put in
 * GlobalContext, and it is stopped after each test.
 */
package app.di

import android.content.SharedPreferences
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner

/** The tooltip flags as the app's Koin binds them: a preferences file apart from the main one. */
@RunWith(RobolectricTestRunner::class)
class TooltipPreferencesTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun tooltipFlagsAreKeptApartFromTheMainPreferences() {
        val koin = GlobalContext.get()
        // commit writes synchronously, so both reads below see the stored state without waiting.
        koin.get<SharedPreferences>(named("tooltipPreferences")).edit().putBoolean("seen", true).commit()

        assertTrue(koin.get<SharedPreferences>(named("tooltipPreferences")).getBoolean("seen", false))
        assertFalse(koin.get<SharedPreferences>(sharedPreferences()).contains("seen"))
    }
}
