package app.mapping3

import app.data.entity.GlobalSettings
import domain.SettingsBundle
import domain.VideoTabSetting

/** Stored settings back as a bundle (the inverse of toGlobalSettings); a video tab that is no id reads as disabled. */
fun GlobalSettings.toBundle(): SettingsBundle = SettingsBundle(
    siteId = id,
    showSignedInVisitsOnly = showSignedInVisitsOnly,
    showVisitClassCount = showVisitClassCount,
    deferAddUserToLeadScreen = deferAddUserToLeadScreen,
    hideAppleLogin = hideAppleLogin,
    hideFacebookLogin = hideFacebookLogin,
    hideGoogleLogin = hideGoogleLogin,
    hideHomeScreen = hideHomeScreen,
    videoTab = when (videoTab) {
        "all" -> VideoTabSetting.All
        "disabled" -> VideoTabSetting.Disabled
        else -> videoTab.toLongOrNull()?.let { VideoTabSetting.Specific(it) } ?: VideoTabSetting.Disabled
    },
    syncCreditCardWithProfile = syncCreditCardWithProfile,
)
