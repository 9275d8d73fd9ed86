/*
 * Flattens a site's settings bundle into one stored row, copying the flags one to one.
 */
package app.mapping1

import app.data.entity.GlobalSettings
import domain.SettingsBundle
import domain.VideoTabSetting

/** Stored under the site id; a specific video tab is stored as its id. */
fun SettingsBundle.toGlobalSettings(): GlobalSettings = GlobalSettings(
    id = siteId,
    showSignedInVisitsOnly = showSignedInVisitsOnly,
    showVisitClassCount = showVisitClassCount,
    deferAddUserToLeadScreen = deferAddUserToLeadScreen,
    hideAppleLogin = hideAppleLogin,
    hideFacebookLogin = hideFacebookLogin,
    hideGoogleLogin = hideGoogleLogin,
    hideHomeScreen = hideHomeScreen,
    videoTab = when (videoTab) {
        // The video tab choice becomes text: "all", "disabled", or a specific tab's id, so tab 7
        // is stored as "7".
        VideoTabSetting.All -> "all"
        VideoTabSetting.Disabled -> "disabled"
        is VideoTabSetting.Specific -> (videoTab as VideoTabSetting.Specific).id.toString()
    },
    syncCreditCardWithProfile = syncCreditCardWithProfile,
)
