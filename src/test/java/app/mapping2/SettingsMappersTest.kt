/*
 * Checks the sort-order and global-settings mappers. Sort orders match the settings text exactly,
 * so another case or a missing value gives price ascending. An unset WapGlobalSettings hides the
 * home screen but not Google login, and its video tab text reads as disabled, all, or a numeric
 * id.
 */
package app.mapping2

import app.api.model.GymSettings
import com.google.gson.Gson
import com.weldaza.fma.model.WapGlobalSettings
import com.weldaza.fma.model.enums.CatalogFeedItemPackageSortOrder
import com.weldaza.fma.model.enums.GetServicesSortOrder
import domain.VideoTabSetting
import org.junit.Assert.assertEquals
import org.junit.Test

/** Sort orders from the gym settings and the global settings' defaults. */
class SettingsMappersTest {

    /**
     * Gson writes a null sort order as the JSON literal null, so the field is null rather than a
     * text.
     */
    private fun settings(sortOrder: String?) =
        Gson().fromJson("{\"get_services_sort_order\":${Gson().toJson(sortOrder)}}", GymSettings::class.java)

    @Test
    fun sortOrderMatchesExactlyElsePriceAscending() {
        assertEquals(CatalogFeedItemPackageSortOrder.PRICE_DESC, settings("price_desc").toCatalogSortOrder())
        assertEquals(GetServicesSortOrder.ALPHABETICALLY, settings("alphabetically").toServicesSortOrder())
        // The same word in another case does not match and falls back to PRICE_ASC.
        assertEquals(CatalogFeedItemPackageSortOrder.PRICE_ASC, settings("Price_Desc").toCatalogSortOrder())
        assertEquals(GetServicesSortOrder.PRICE_ASC, settings(null).toServicesSortOrder())
    }

    @Test
    fun globalSettingsDefaultsAndVideoTab() {
        val unset = WapGlobalSettings().toGlobalSettings(5)
        assertEquals(true, unset.hideHomeScreen)
        assertEquals(false, unset.hideGoogleLogin)
        assertEquals(VideoTabSetting.Disabled, unset.videoTab)
        assertEquals(VideoTabSetting.All, WapGlobalSettings(videoTab = "all").toGlobalSettings(5).videoTab)
        assertEquals(VideoTabSetting.Specific(42), WapGlobalSettings(videoTab = "42").toGlobalSettings(5).videoTab)
    }
}
