/*
 * Builds a SettingsBundle from the global settings model for a given owner id, filling each
 * missing flag with a fixed default and turning the video tab string into a VideoTabSetting.
 */
package app.mapping2

import com.weldaza.fma.model.WapGlobalSettings
import com.weldaza.fma.model.WapGlobalSettings.Companion.VIDEO_TAB_ALL_VALUE
import com.weldaza.fma.model.WapGlobalSettings.Companion.VIDEO_TAB_DISABLED_VALUE
import domain.SettingsBundle
import domain.VideoTabSetting

/**
 * Null flags default to false except hideHomeScreen, which defaults to true; a missing video tab
 * counts as disabled.
 */
fun WapGlobalSettings.toGlobalSettings(ownerId: Int): SettingsBundle =
    SettingsBundle(
        siteId = ownerId,
        showSignedInVisitsOnly = showSignedInVisitsOnly ?: false,
        showVisitClassCount = showVisitClassCount ?: false,
        deferAddUserToLeadScreen = deferAddUser ?: false,
        hideAppleLogin = hideAppleLogin ?: false,
        hideFacebookLogin = hideFacebookLogin ?: false,
        hideGoogleLogin = hideGoogleLogin ?: false,
        hideHomeScreen = hideHomeScreen ?: true,
        videoTab = (videoTab ?: VIDEO_TAB_DISABLED_VALUE).toVideoTabSetting(),
        syncCreditCardWithProfile = syncCreditCardWithProfile ?: false
    )

private fun String.toVideoTabSetting(): VideoTabSetting =
    when {
        this == VIDEO_TAB_ALL_VALUE -> VideoTabSetting.All
        this == VIDEO_TAB_DISABLED_VALUE -> VideoTabSetting.Disabled
        // Other numeric text selects one tab by id, so "42" gives Specific(42); anything else
        // falls to Disabled.
        toLongOrNull() != null -> VideoTabSetting.Specific(toLong())
        else -> VideoTabSetting.Disabled
    }
