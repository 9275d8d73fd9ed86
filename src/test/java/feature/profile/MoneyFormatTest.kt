/*
 * Stores site settings with a studio locale and a useRegionCurrency flag through the app's
 * CredentialsManager, then formats 1234.5 with formatCurrency. With flag 1 the amount is written
 * in French style. With 0 it is written in the device's US style. Both are in euros.
 */
package feature.profile

import com.weldaza.fma.Application
import com.weldaza.fma.model.LocationMBOSettings
import java.math.BigDecimal
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Prices in the studio's currency: written as the studio's region writes them, or as the device does. */
@RunWith(RobolectricTestRunner::class)
class MoneyFormatTest {
    @After
    fun tearDown() = stopKoin()

    private fun price(studioLocale: String, useRegionCurrency: Int): String {
        // The settings are stored before formatting, because formatCurrency reads this studio
        // locale and flag.
        Application.instance.credentialsManager.storeSiteSettings(LocationMBOSettings().apply {
            this.studioLocale = studioLocale
            this.useRegionCurrency = useRegionCurrency
        })
        // Built from a string so the value is exact; both expectations show two decimals, 1234.50.
        return BigDecimal("1234.5").formatCurrency()
    }

    @Test
    fun regionStyleOrDeviceStyleInTheStudiosCurrency() {
        // The device locale is fixed to US so the device-style result is the same on every
        // machine.
        Locale.setDefault(Locale.US)
        val regional = price("fr_FR", 1)
        // The French grouping separator is a space character that varies between JDKs, so only the
        // leading digit, the decimal part and the trailing euro sign are checked. The whole string
        // is the failure message.
        assertTrue(regional, regional.startsWith("1") && regional.contains("234,50") && regional.endsWith("€"))
        assertEquals("€1,234.50", price("fr_FR", 0))
    }
}
